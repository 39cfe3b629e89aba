/*
 * Lets the user pick up to three vehicles by plate and one day, then asks a server for mileage,
 * speed or ACC data, depending on the "code" extra of the launching intent. The query button
 * builds a JSON body on a worker thread, posts it with HttpUtil and hands the parsed JSONObject to
 * the main-thread handler. The handler checks "rc", then either opens SpeedContrastActivity or
 * AccContrastActivity with the parsed items, or draws an AChartEngine bar chart of mileage per
 * plate. The plate list lpns is shared by the car picker result, the delete buttons, the query
 * thread and both exit paths, which write each remaining plate back through VehicleChooseDB.
 */
package com.raltaro.jcenterprise.decisionanalysis;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.http.HttpUtil;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.basicinfo.VehicleChooseDB;
import com.raltaro.jcenterprise.basicinfo.VehicleDB;
import com.raltaro.jcenterprise.views.UniversalUIActivity;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.jcenterprise.views.YXDateView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class DecisionanalysisQueryActivity extends UniversalUIActivity{

	/**
	 * Read from the "code" extra; it picks the title, form value, endpoint and request body. Only
	 * "XSLCDB" and "XSSDDB" are matched, so any other value, null included, takes the ACC branch.
	 */
	private String mPermissionCode;
	private RadioGroup rg;
	private RelativeLayout mChooseCarsLayout;
	private TextView mCar1Tex;
	private TextView mCar2Tex;
	private TextView mCar3Tex;
	/**
	 * Date chosen in the picker as yyyy-MM-dd; while empty, the picker opens on mCalendar's
	 * current date instead.
	 */
	private String mStrStartDate = "";
	/**
	 * Day actually sent in the request; the picker and the radio group both overwrite it, so
	 * whichever the user touched last wins.
	 */
	private String mStrStartDateLast = "";
	private ImageView mCar1Delete;
	private ImageView mCar2Delete;
	private ImageView mCar3Delete;
	/**
	 * Selected plates in pick order; the choose-cars click refuses to open the picker once three
	 * are held, matching the three display slots.
	 */
	private List<String> lpns = new ArrayList<String>();
	private RelativeLayout mCar1Layout;
	private RelativeLayout mCar2Layout;
	private RelativeLayout mCar3Layout;
	private RelativeLayout mStartDateLayout;
	private TextView mStartDateTex;
	private View.OnClickListener mStartDateListener;
	private Calendar mCalendar;
    private ProgressDialog progDialog = null;
    /**
     * Set to 3, 4 or 5 in onCreate; added to 7000 it gives 7003 (mileage), 7004 (speed) or 7005
     * (ACC), which handleMessage dispatches on.
     */
    private int form;
    /**
     * Result holders kept for the activity's life; each successful query replaces their items
     * through setItems before they are sent on.
     */
    private GetAppAccDetailRes getAppAccDetailRes = new GetAppAccDetailRes();
    private GetAppSpeedStatRes getAppSpeedStatRes = new GetAppSpeedStatRes();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissionCode=this.getIntent().getStringExtra("code");
        mStrStartDateLast = GpsUtils.getDate();
        mCalendar=Calendar.getInstance();
        String title ="";
        String buttonTitle = "查询";
        // form + 7000 is the handler message code of the query result
        if("XSLCDB".equals(mPermissionCode)){//里程对比
        	title = "里程对比";
        	form = 3;
    	}else if ("XSSDDB".equals(mPermissionCode)) {//速度对比
    		title = "速度对比";
    		form = 4;
        }else {//ACC对比
        	title = "ACC对比";
        	form = 5;
        }
        // Title-bar listener: before finishing, saves each plate still in lpns back to
        // VehicleChooseDB, the same steps onKeyDown runs for the back key.
        initLayoutAndTitle(R.layout.decision_analysis_query_speed_and_acc_activity, title, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (lpns.size()==3) {
					VehicleChooseDB.getInstance().saveData(lpns.get(0));
					VehicleChooseDB.getInstance().saveData(lpns.get(1));
					VehicleChooseDB.getInstance().saveData(lpns.get(2));
				}else if (lpns.size()==2) {
					VehicleChooseDB.getInstance().saveData(lpns.get(0));
					VehicleChooseDB.getInstance().saveData(lpns.get(1));
				}else if (lpns.size()==1) {
					VehicleChooseDB.getInstance().saveData(lpns.get(0));
				}
                finish();
            }
        }, null);
        initBottomButton(null, null, null, null, null, null, buttonTitle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// A query needs at least one plate; with none, only a warning is shown and no
            	// thread starts.
            	if (lpns.size() == 0) {
            		new WarningView().toast(DecisionanalysisQueryActivity.this,getResources().getString(R.string.atleast_for_one_car_querying));
				}else {
                	if("XSSDDB".equals(mPermissionCode)){//速度对比
                    	showProgressDialog("获取速度数据中");
                	}else if ("XSLCDB".equals(mPermissionCode)) {//里程对比
    					showProgressDialog("获取里程数据中");
                	}else {
                		showProgressDialog("获取Acc数据中");
					}
                	// The HTTP call runs off the main thread; its result returns through handler
                	// so dialogs, toasts and activity starts happen on the thread that created
                	// handler.
                	new Thread(new Runnable() {
    					
						@Override
						public void run() {
							try {
		    					String url;
		    					if("XSSDDB".equals(mPermissionCode)){//速度对比
		    		            	 url = PrefsSys.getIP() + "getSpeedStat.do";
		    		            }else if ("XSLCDB".equals(mPermissionCode)) {//里程对比
		    		            	 url = PrefsSys.getIP() + "getDayMilage.do";
		    		            }else {
		    		            	 url = PrefsSys.getIP() + "getAccDetail.do";
		    					}
		    					String vidreq = "vids";
		    					String vid = "";
		    					// Plates are turned into vids joined by commas, e.g. lpns
		    					// ["A","B"] gives vidOfA + "," + vidOfB; the separator is added
		    					// after every element but the last.
		    					for (int i = 0; i < lpns.size(); i++) {
		    						vid+=VehicleDB.getInstance().getVidByLpn(lpns.get(i));
		    						if (lpns.size()>1&&i<lpns.size()-1){
		    							vid+=",";
									}
								}
		    					String jsonRequest;
		    					// Mileage and speed send the same body; ACC adds "acc":1. Both
		    					// cover the whole of mStrStartDateLast, from 00:00:00 to 23:59:59.
		    					if("XSLCDB".equals(mPermissionCode) || "XSSDDB".equals(mPermissionCode)){//里程,速度
		    						jsonRequest="{\n" +
		    								"\""+vidreq+"\":\""+vid+"\",\n" +
		    								"\"startTime\":\""+mStrStartDateLast+" 00:00:00\",\n" +
		    								"\"endTime\":\""+mStrStartDateLast+" 23:59:59\"\n" +
		    								"}";
		    					}else {
		    						jsonRequest="{\n" +
		    								"\""+vidreq+"\":\""+vid+"\",\n" +
		    								"\"startTime\":\""+mStrStartDateLast+" 00:00:00\",\n" +
		    								"\"endTime\":\""+mStrStartDateLast+" 23:59:59\",\n" +
		    								"\"acc\":1\n" +
		    								"}";
								}
		    					Log.v("LBSN",jsonRequest);
		    					String result = HttpUtil.doPost(jsonRequest, url);
		    					// A response that parses to null ends the query here, so no
		    					// message reaches handler for it.
		    					JSONObject ob = JSONObject.parseObject(result);
		    					if (ob == null){
		    						dissmissProgressDialog();
									Toast.makeText(DecisionanalysisQueryActivity.this,"网络错误",1).show();
		    						return;
		    					}
		    					Message msg = new Message();
		    					// Example: speed mode has form 4, so the message code is 7004 and
		    					// handleMessage takes its speed branch.
		    					msg.what = form+7000;
		    					msg.obj = ob;
		    					handler.sendMessage(msg);
							} catch (Exception e) {
		                    	// Any exception while building, posting or parsing is reported as
		                    	// code 1001, shown by handleMessage as a network error.
		                    	handler.sendMessage(Message.obtain(handler, 1001));
		                    	Log.e("LBSN", e.getMessage());
							}
						}
					}).start();
				}
            }
        }, null, null);
        findViews();
        setListener();
    }

    /**
     * One dialog instance is created lazily and reused; the parameter named form is only the text
     * appended to the message, not the mode field.
     */
    private void showProgressDialog(String form){
        if(progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("加载中:\n" + form);
        progDialog.show();
    }
    private void dissmissProgressDialog(){
        if(progDialog!=null)
            progDialog.dismiss();
    }
    public class MaxMin{
    	public double max;
    	public double min;
    }
    private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		// The range 7000 to 7005 covers all three codes built above; 7004 is speed, 7005 is
    		// ACC, and the remaining code, 7003, falls to the mileage chart branch.
    		if (msg.what>=7000&&msg.what<=7005){
    			try {
					dissmissProgressDialog();
					JSONObject json = (JSONObject)msg.obj;
					if (msg.what==7004) {
						// An rc of 0 means success; any other value toasts errMsg, or the word
						// null when errMsg is absent, and stops before items are read.
						Integer rc = json.getIntValue("rc");
						Log.i("LBSN", "rc is: "+rc);
						if (rc==null){
							Toast.makeText(DecisionanalysisQueryActivity.this,"数据错误",Toast.LENGTH_LONG).show();
							return;
						}else if (rc!=0) {
							String err = json.getString("errMsg");
							Toast.makeText(DecisionanalysisQueryActivity.this,"错误: "+(err!=null ? err: "null") ,Toast.LENGTH_LONG).show();
							return;
						}
						// Each JSON item is copied field by field into a ResultItem, one setter
						// per speed bucket key; fastjson's getFloatValue yields 0 for an absent
						// key.
						JSONArray jarr = json.getJSONArray("items");
						ArrayList<GetAppSpeedStatRes.ResultItem> items = new ArrayList<GetAppSpeedStatRes.ResultItem>();
						for (int i = 0 ; i < jarr.size() ; i++){
							JSONObject jsonItem = (JSONObject)jarr.get(i);
							GetAppSpeedStatRes.ResultItem item = new GetAppSpeedStatRes.ResultItem();
							item.setLpn(jsonItem.getString("lpn"));
							item.setZero(jsonItem.getFloatValue("zero"));
							item.setTen(jsonItem.getFloatValue("ten"));
							item.setTwenty(jsonItem.getFloatValue("twenty"));
							item.setThirty(jsonItem.getFloatValue("thirty"));
							item.setForty(jsonItem.getFloatValue("forty"));
							item.setFifty(jsonItem.getFloatValue("fifty"));
							item.setSixty(jsonItem.getFloatValue("sixty"));
							item.setSeventy(jsonItem.getFloatValue("seventy"));
							item.setEighty(jsonItem.getFloatValue("eighty"));
							item.setNinety(jsonItem.getFloatValue("ninety"));
							item.setHundred(jsonItem.getFloatValue("hundred"));
							item.setHundredten(jsonItem.getFloatValue("hundredten"));
							item.setHundredtwenty(jsonItem.getFloatValue("hundredtwenty"));
							item.setHundredtwentymore(jsonItem.getFloatValue("hundredtwentymore"));
							items.add(item);
						}
						getAppSpeedStatRes.setItems(items);
		                Intent  intent = new Intent();
						Bundle  bundle = new Bundle();
		                // The items list is put as a Serializable extra under "getAppSpeedStatRes"
		                // and the speed comparison screen is started with it.
		                bundle.putSerializable("getAppSpeedStatRes", getAppSpeedStatRes.getItems());
		                intent.putExtras(bundle);
		    			intent.setClass(DecisionanalysisQueryActivity.this, SpeedContrastActivity.class);
		    			startActivity(intent);

					}else if (msg.what==7005) {
						Integer rc = json.getIntValue("rc");
						Log.i("LBSN", "rc is: "+rc);
						if (rc==null){
							Toast.makeText(DecisionanalysisQueryActivity.this,"数据错误",Toast.LENGTH_LONG).show();
							return;
						}else if (rc!=0) {
							String err = json.getString("errMsg");
							Toast.makeText(DecisionanalysisQueryActivity.this,"错误: "+(err!=null ? err: "null") ,Toast.LENGTH_LONG).show();
							return;
						}
						Integer total = json.getIntValue("totalCount");
						Log.i("LBSN", "totalCount is: "+total);
						// A totalCount of 0 or less stops here with a no-data toast, so an empty
						// result never opens the comparison screen.
						if (total <=0){
							Toast.makeText(DecisionanalysisQueryActivity.this,"没有数据",Toast.LENGTH_LONG).show();
							return;
						}
						JSONArray jarr = json.getJSONArray("items");
						ArrayList<GetAppAccDetailRes.ResultItem> items = new ArrayList<GetAppAccDetailRes.ResultItem>();
						for (int i = 0 ; i < jarr.size() ; i++){
							JSONObject jsonItem = (JSONObject)jarr.get(i);
							GetAppAccDetailRes.ResultItem item = new GetAppAccDetailRes.ResultItem();
							// vid is read as a string and parsed to long; a non-numeric value
							// throws and ends in the outer catch, which only logs.
							item.setVid(Long.parseLong(jsonItem.getString("vid")));
							item.setLpn(jsonItem.getString("lpn"));
							item.setAccStatus(jsonItem.getByte("accStatus"));
							item.setStartTime(jsonItem.getDate("startTime"));
							item.setEndTime(jsonItem.getDate("endTime"));
							items.add(item);
						}
						// Same hand-off as the speed branch, using the key "getAppAccDetailRes"
						// and AccContrastActivity.
						getAppAccDetailRes.setItems(items);
		                Intent  intent = new Intent();
						Bundle  bundle = new Bundle();
		                bundle.putSerializable("getAppAccDetailRes", getAppAccDetailRes.getItems());
		                intent.putExtras(bundle);
		    			intent.setClass(DecisionanalysisQueryActivity.this, AccContrastActivity.class);
		    			startActivity(intent);

					}else {
						// Mileage branch: same rc and totalCount checks as ACC, but the fallback
						// error text differs when errMsg is absent.
						Integer rc = json.getIntValue("rc");
						Log.i("LBSN", "rc is: "+rc);
						if (rc==null){
							Toast.makeText(DecisionanalysisQueryActivity.this,"数据错误",Toast.LENGTH_LONG).show();
							return;
						}else if (rc!=0) {
							String err = json.getString("errMsg");
							Toast.makeText(DecisionanalysisQueryActivity.this,"错误: "+(err!=null ? err: "请求错误") ,Toast.LENGTH_LONG).show();
							return;
						}
						Integer total = json.getIntValue("totalCount");
						Log.i("LBSN", "totalCount is: "+total);
						if (total <=0){
							Toast.makeText(DecisionanalysisQueryActivity.this,"没有数据",Toast.LENGTH_LONG).show();
							return;
						}
						// Holds the gpsDay of the last item read, cut to its first ten characters,
						// and becomes the chart title prefix.
						String date = "";
						JSONArray jarr = json.getJSONArray("items");
						Log.i("LBSN", "jarr size is: "+jarr.size());
						List<String> xlist = new ArrayList<String>();
						List<Double> ylist = new ArrayList<Double>();
						for (int i = 0 ; i < jarr.size() ; i++){
							JSONObject jsonItem = (JSONObject)jarr.get(i);
							String runMileStr = jsonItem.getString("runMile");
							String lpn = jsonItem.getString("lpn");
							date = jsonItem.getString("gpsDay");
							date = date.substring(0, 10);
							// Items whose runMile does not parse as a double are skipped entirely,
							// so xlist and ylist stay the same length and aligned by index.
							Double dist=null;
							try {
								dist=Double.parseDouble(runMileStr);
							} catch (Exception e) {
								e.printStackTrace();
								dist = null;
							}
							if (dist!=null){
								xlist.add(lpn);
								ylist.add(dist);
							}
							
						}
						// titles[i] is the plate of the i-th kept item and value.get(i) its
						// mileage wrapped in a one-element array.
						String [] titles = new String[xlist.size()];
						for (int i = 0; i < xlist.size(); i++) {
							titles[i] = xlist.get(i);
						}
						List<double[]> value = new ArrayList<double[]>();
						for (int i = 0; i < ylist.size(); i++) {
							value.add(new double[]{ylist.get(i)});
						}
						// Series colours, chosen by series position i in the loop below.
						int[] colors = new int[]{Color.WHITE,Color.WHITE,Color.WHITE};
						XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
						renderer.setBarWidth(25);
						renderer.setZoomRate(1.1f);
						renderer.setBarSpacing(5.0);
						// Two x labels, four y labels and an x axis maximum of 5.5; the later
						// setRange call sets the visible x range again.
						renderer.setXLabels(2);
						renderer.setYLabels(4);
						renderer.setXAxisMax(5.5);
						
						renderer.setAxesColor(Color.BLACK);
						renderer.setXLabelsAlign(Paint.Align.CENTER);
						renderer.setYLabelsAlign(Paint.Align.RIGHT);
						
						renderer.setShowGrid(true);
						renderer.setShowAxes(true);
						renderer.setInScroll(false);
						// Panning is allowed along x only, so the y range set below stays fixed
						// while the user scrolls sideways.
						renderer.setPanEnabled(true,false);
						renderer.setClickEnabled(false);
						
						renderer.setXLabelsColor(Color.WHITE);
						renderer.setYLabelsColor(0, Color.WHITE);
						
						XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
						int[] scale = new int[]{1};
						// One series is made per plate, but only the first gets data: at i == 0
						// every value is added to it, and later series stay empty and add just a
						// legend entry and a renderer. Example: plates A and B with 12.5 and 30
						// give series A holding [12.5, 30] and an empty series B.
						for (int i = 0; i < titles.length; i++) {
							CategorySeries series = new CategorySeries(titles[i]);
							Log.i("value", String.valueOf(""+value.get(i)));
							if (i==0) {
								for (int k = 0; k < titles.length; k++) {
									Log.i("dddddddd", "111222333");
									series.add(value.get(k)[0]);
								}	
							}
							dataset.addSeries(series.toXYSeries());
							XYSeriesRenderer r = new XYSeriesRenderer();
							r.setColor(colors[i]);
							r.setPointStyle(PointStyle.SQUARE);
							renderer.addSeriesRenderer(r);
						}
						int length = renderer.getSeriesRendererCount();
		                renderer.setChartTitle(date+"行驶里程对比"); //设置表的标题
		                renderer.setLabelsColor(Color.WHITE);       //设置标题颜色      
		            	renderer.setLegendTextSize(18f);            //设置说明文字体大小
		                // The initial view spans x 0 to 4 and y 0 to 400, so mileage above 400
		                // lies outside the initial view, and the y axis cannot be panned.
		                renderer.setRange(new double[] { 0, 4, 0, 400 }); //设置x和y的取值范围
		                renderer.setMarginsColor(0x888888);//边距颜色
		            	renderer.setAxisTitleTextSize(24.0f);//设置坐标轴标题文字大小
		            	renderer.setChartTitleTextSize(30.0f);//设置图表标题文字大小
		            	renderer.setLabelsTextSize(19.0f);   //设置图表标签文字大小
		            	renderer.setLegendTextSize(19.0f);   //设置图例文字大小
		                
		                // Turns on value labels for every renderer added in the series loop, so
		                // each bar shows its mileage.
		                for(int i=0;i<length;i++){
		                    SimpleSeriesRenderer ssr = renderer.getSeriesRendererAt(i);
		                    ssr.setChartValuesTextAlign(Paint.Align.RIGHT);
		                    ssr.setChartValuesTextSize(12f);
		                    ssr.setDisplayChartValues(true);    //在标记点显示数字的开关
		                }
		                /*
		                 * BarChart.Type.DEFAULT 平行柱子
		                 * BarChart.Type.STACKED 柱子堆叠在一起
		                 */
		                
		                Intent chart_intent = ChartFactory.getBarChartIntent(DecisionanalysisQueryActivity.this.getApplicationContext(), dataset,renderer, BarChart.Type.DEFAULT);
		                // ChartFactory builds an intent for AChartEngine's chart activity;
		                // Type.DEFAULT draws series side by side rather than stacked.
		                startActivity(chart_intent);
					}
					
				} catch (Exception e) {
	     			// Errors from parsing or charting are only logged; the progress dialog was
	     			// already dismissed at the top of this block.
	     			Log.i("LBSN", e.getMessage());
	    		}
    			
    		}else if (msg.what==1001) {
    			// Code 1001 comes from the worker thread's catch, so the dialog it opened is
    			// closed here.
    			dissmissProgressDialog();
                Toast.makeText(DecisionanalysisQueryActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
			}
    	}
    };
    private void findViews() {
    	rg = (RadioGroup) findViewById(R.id.RG);
    	mStartDateLayout = (RelativeLayout)findViewById(R.id.relativelayout_start_date);
    	mStartDateTex = (TextView)findViewById(R.id.text_start_date_set);
        mChooseCarsLayout = (RelativeLayout)findViewById(R.id.relativelayout_choose_cars);
        mCar1Layout = (RelativeLayout)findViewById(R.id.relativelayout_car_1);
        mCar2Layout = (RelativeLayout)findViewById(R.id.relativelayout_car_2);
        mCar3Layout = (RelativeLayout)findViewById(R.id.relativelayout_car_3);
        mCar1Tex = (TextView)findViewById(R.id.text_car_1);
        mCar2Tex = (TextView)findViewById(R.id.text_car_2);
        mCar3Tex = (TextView)findViewById(R.id.text_car_3);
        mCar1Delete = (ImageView)findViewById(R.id.image_delete1);
        mCar2Delete = (ImageView)findViewById(R.id.image_delete2);
        mCar3Delete = (ImageView)findViewById(R.id.image_delete3);
	}
    
    private void setListener() {
    	mStartDateListener = new View.OnClickListener() {
    		private int year,month,day;
            @Override
            public void onClick(View v) {

                // The picker opens on the last picked date when there is one;
                // GpsUtils.getDateBytes gives a 1-based month, hence the -1, whereas
                // Calendar.MONTH is already 0-based.
                if(0==mStrStartDate.length()){
                    year=mCalendar.get(Calendar.YEAR);
                }else{
                    year= GpsUtils.getDateBytes(mStrStartDate)[0];
                }
                if(0==mStrStartDate.length()){
                    month=mCalendar.get(Calendar.MONTH);
                }else{
                    month=GpsUtils.getDateBytes(mStrStartDate)[1]-1;
                }
                if(0==mStrStartDate.length()){
                    day=mCalendar.get(Calendar.DAY_OF_MONTH);
                }else{
                    day=GpsUtils.getDateBytes(mStrStartDate)[2];
                }

                new YXDateView(DecisionanalysisQueryActivity.this, new YXDateView.DateListener() {
                    @Override
                    public void onDateChange(int year, int month, int day) {
                        // Builds yyyy-MM-dd with month and day padded to two digits by the "00"
                        // pattern, e.g. month 3 and day 7 become "-03-07".
                        StringBuffer sb = new StringBuffer();
                        String p = "00";
                        DecimalFormat decimal = new DecimalFormat(p);
                        sb.append(year);
                        sb.append("-");
                        sb.append(decimal.format(month));
                        sb.append("-");
                        sb.append(decimal.format(day));
                        mStrStartDate = sb.toString();
                        // A picked date overrides the day set by the radio group, though the radio
                        // selection itself is left unchanged.
                        mStrStartDateLast = mStrStartDate;
                        mStartDateTex.setText(mStrStartDate);
                    }
                }, year, month, day);
            }
        };
        mStartDateLayout.setOnClickListener(mStartDateListener);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each radio change clears the displayed picked date and takes the query day from
				// a GpsUtils helper; any id other than the first two uses getLast2Date.
				if (checkedId==R.id.b1){
					mStartDateTex.setText("");
					mStrStartDateLast = GpsUtils.getDate();
				}else if (checkedId==R.id.b2){
					mStartDateTex.setText("");
					mStrStartDateLast = GpsUtils.getLastDate();
				}else {
					mStartDateTex.setText("");
					mStrStartDateLast = GpsUtils.getLast2Date();
				}
			}
		});
        mChooseCarsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// At three plates no picker opens; otherwise QueryCarListActivity starts with
					// request code 0 and its answer arrives in onActivityResult.
					if (lpns.size()==3) {
						new WarningView().toast(DecisionanalysisQueryActivity.this,getResources().getString(R.string.only_for_three_cars_querying));
					}else {
			    		Intent intent = new Intent();
			    		intent.setClass(DecisionanalysisQueryActivity.this, QueryCarListActivity.class);
			    		startActivityForResult(intent, 0);
					}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-null result adds its "lpn" extra, whatever the request and result codes; the
		// first lpns.size() slots are then shown in order and the rest hidden.
		if (data!= null) {
			lpns.add(data.getStringExtra("lpn"));
			if (lpns.size() == 0) {
				mCar1Layout.setVisibility(View.GONE);
				mCar2Layout.setVisibility(View.GONE);
				mCar3Layout.setVisibility(View.GONE);
			}else if (lpns.size() == 1) {
				mCar1Layout.setVisibility(View.VISIBLE);
				mCar1Tex.setText(lpns.get(0));
				mCar2Layout.setVisibility(View.GONE);
				mCar3Layout.setVisibility(View.GONE);
			}else if (lpns.size() == 2) {
				mCar1Layout.setVisibility(View.VISIBLE);
				mCar2Layout.setVisibility(View.VISIBLE);
				mCar1Tex.setText(lpns.get(0));
				mCar2Tex.setText(lpns.get(1));
				mCar3Layout.setVisibility(View.GONE);
			}else {//三辆车的时候，只取前三个值
				mCar1Layout.setVisibility(View.VISIBLE);
				mCar2Layout.setVisibility(View.VISIBLE);
				mCar3Layout.setVisibility(View.VISIBLE);
				mCar1Tex.setText(lpns.get(0));
				mCar2Tex.setText(lpns.get(1));
				mCar3Tex.setText(lpns.get(2));
			}
			// The delete listeners are set again on every result, replacing the earlier ones.
			mCar1Delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removes the first plate from the list, hides slot 1 and saves that slot's
					// plate back to VehicleChooseDB.
					lpns.remove(0);
					mCar1Layout.setVisibility(View.GONE);
					VehicleChooseDB.getInstance().saveData(mCar1Tex.getText().toString());
				}
			});
			mCar2Delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The index to remove depends on the current size: with three plates slot 2
					// holds index 1; with two, slot 1 may already be gone, so the slot text is
					// matched against index 0; with one, index 0.
					if (lpns.size()==3) {
						lpns.remove(1);
					}else if (lpns.size()==2) {
						if (lpns.get(0).equals(mCar2Tex.getText().toString())) {
							lpns.remove(0);
						}else {
							lpns.remove(1);
						}
					}else {
						lpns.remove(0);
					}
					mCar2Layout.setVisibility(View.GONE);
					VehicleChooseDB.getInstance().saveData(mCar2Tex.getText().toString());
				}
				
			});
			mCar3Delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Slot 3 removes the last element when two or three plates remain, and index 0
					// otherwise, then saves its plate back.
					if (lpns.size()==3) {
						lpns.remove(2);
					}else if (lpns.size()==2) {
						lpns.remove(1);
					}else {
						lpns.remove(0);
					}
					mCar3Layout.setVisibility(View.GONE);
					VehicleChooseDB.getInstance().saveData(mCar3Tex.getText().toString());
				}
			});
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key triggers the write-back of remaining plates; the default handling then
		// runs for every key.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			if (lpns.size()==3) {
				VehicleChooseDB.getInstance().saveData(lpns.get(0));
				VehicleChooseDB.getInstance().saveData(lpns.get(1));
				VehicleChooseDB.getInstance().saveData(lpns.get(2));
			}else if (lpns.size()==2) {
				VehicleChooseDB.getInstance().saveData(lpns.get(0));
				VehicleChooseDB.getInstance().saveData(lpns.get(1));
			}else if (lpns.size()==1) {
				VehicleChooseDB.getInstance().saveData(lpns.get(0));
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}

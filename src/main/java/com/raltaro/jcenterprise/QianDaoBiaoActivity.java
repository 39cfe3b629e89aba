/*
 * Shows a calendar grid built by CalendarView inside a ViewFlipper, above the user's sign-in
 * figures taken from a Score intent extra. The constructor fixes the current year and month.
 * onCreate fills the score views first, then findViews builds the first grid through
 * initmGridViewData. The arrow images and horizontal flings both shift mJumpMonth and rebuild a
 * fresh GridView and adapter, which is slid into the flipper in place of the old one. Touches on
 * the grid are routed to the same GestureDetector, and the month offset and flags are kept across
 * recreation through the instance-state bundle.
 */
package com.raltaro.jcenterprise;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.raltaro.calenderr.CalendarView;
import com.raltaro.framework.hardware.HardWare;
import com.raltaro.calenderr.Schedule;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.newmodel.getuserInfoInActivity.Score;
import com.raltaro.framework.preferences.PrefsSys;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for the share button and as the gesture listener that turns
 * horizontal flings into month changes.
 */
public class QianDaoBiaoActivity extends FragmentActivity implements View.OnClickListener,GestureDetector.OnGestureListener{
	
	
    private String uid;
    private String aid;
    private String roundId;
    private String anum;
    private SharedPreferences sp;
    private Button btn_weixin;
    private Score score;
    /**
     * Filled from the Score extra in initView. Because it is static, every instance of the
     * activity shares this one field.
     */
    public static List<String> signInDates;
    private List<String> list = new ArrayList<String>();
    private int year;
    private int month;
    private int day;
    private Dialog mProgressDialog;
    private ArrayList<HashMap<String,Object>> alisttmp;
    private ArrayList<HashMap<String,Object>> sinalist;
    private int dayMaxNum;

    private Integer signInTimes;
	private Integer rank;
	private String lpn;
	private float runMile;
	
		private GestureDetector mGestureDetector = null;
		private TextView mTopText = null;
		private ImageView mReduceImage = null;
		private ImageView mAddImage = null;
		private ViewFlipper mViewFlipper = null;
		private GridView mGridView = null;
		/**
		 * Stays true until the first GridView has been put into the flipper. initmGridViewData
		 * uses it to skip the animation and the removal of an old child on that first call.
		 */
		private boolean mIsFirst = true;
		private CalendarView mCalV = null;
		    /**
		     * Runs before onCreate. The "yyyy-MM" text splits on '-' into a year part and a month
		     * part, so mYear and mMonth hold the current month, with the month counted from 1 to
		     * 12.
		     */
		    public QianDaoBiaoActivity() {
		    	Date date = new Date();
		    	SimpleDateFormat  sdfa  = new SimpleDateFormat ("yyyy-MM");
		    	mCurrentDate = sdfa.format(date);
		    	
		    	mYear = Integer.parseInt(mCurrentDate.split("-")[0]);
		    	mMonth = Integer.parseInt(mCurrentDate.split("-")[1]);
		    	
		    	//初始化
		    	mSchedule = new Schedule(this);
			}
		    //系统当前的日期
		    private String mCurrentDate = "";
			/**
			 * Offset in months from mYear and mMonth, negative for earlier months. It is passed to
			 * CalendarView together with mJumpYear, which nothing in this class changes.
			 */
			private int mJumpMonth = 0;
			/**
			     * 将当前的年份与跳转后的年份分开
			     */
			private int mJumpYear = 0;
			
			private int mYear = 0;
			private int mMonth = 0;
			//实现路线点的是否有运行路线点
			private Schedule mSchedule = null;
			private int mRouteId = 0;
			/**
			 * Set in onCreate to today as "yyyy-MM-dd". The item click handler splits it on '、',
			 * so it can hold several such dates.
			 */
			private String mDates = "";
			private int mDday = 0;
			private boolean mIsNext = false;
			private boolean mIsPre = false;
			//点击的日期是否在路线日期中
			private boolean mIsCurRoute = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    // A window feature has to be requested before setContentView installs the layout.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qian_dao_biao);
       // initView looks up views in the layout, so it has to run after setContentView.
       initView();
       Date date = new Date();
       SimpleDateFormat  sdfa  = new SimpleDateFormat ("yyyy-MM-dd");
       String currenttime = sdfa.format(date);
       this.mRouteId =  getIntent().getIntExtra("mRouteId", 0);
       this.mDates = currenttime;
       // initmGridViewData, reached from here, passes mDates to CalendarView, so mDates must be
       // set before this call.
       findViews();
       setListeners();
       
       // The grid's touch listener only reads mGestureDetector when a touch arrives, which is
       // after onCreate has finished, so creating it last still works.
       this.mGestureDetector = new GestureDetector(this);
    }
    private void setListeners() {
		this.mReduceImage.setOnClickListener(reduceListener);
		this.mAddImage.setOnClickListener(addListener);
	}
@Override
	public boolean onTouchEvent(MotionEvent event) {
		return this.mGestureDetector.onTouchEvent(event);
	}
    
private void findViews() {
	this.mTopText = (TextView) findViewById(R.id.text_date);
	this.mReduceImage = (ImageView) findViewById(R.id.image_reduce);
	this.mAddImage = (ImageView) findViewById(R.id.image_add);
	this.mViewFlipper = (ViewFlipper) findViewById(R.id.flipper_content);
	this.mTopViewLay = (LinearLayout) findViewById(R.id.linearlayout_topview);
	this.mTopViewLay.setVisibility(View.VISIBLE);
	this.initmGridViewData();
}
@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		boolean isFling = false;
		// Only the horizontal distance counts, and velocity is ignored. A drag from x=400 to x=250
		// gives 150, which is over 120, so the next month is shown. A drag from x=100 to x=300
		// gives -200, so the previous month is shown.
		if ((e1.getX() - e2.getX()) > 120) {
			//向左滑动，下翻
			jumpToNextMonth();
			isFling = true;
		} else if ((e1.getX() - e2.getX()) < -120) {
			//向右滑动，上翻
			jumpToPrevMonth();
			isFling = true;
		}
		return isFling;
	}
	/**
	 * 上翻一个月
	 */
	private void jumpToPrevMonth() {
		// The flag picks the slide direction in initmGridViewData, which clears it again.
		this.mIsPre = true;
		this.mJumpMonth--;
		this.initmGridViewData();
	}
	/**
	 * 下翻一个月
	 */
	private void jumpToNextMonth() {
		this.mIsNext = true;
		this.mJumpMonth++;
		this.initmGridViewData();
	}
	public void addTextToTopTextView(TextView view) {
		StringBuffer textDate = new StringBuffer();
		// Builds a title such as "<year>年<month>月" from the adapter, so it shows the month after
		// the jump offset is applied.
		textDate.append(mCalV.getShowYear()).append("年").append(mCalV.getShowMonth()).append("月");
		view.setText(textDate);
	}
	private void initmGridViewData() {
		// gvFlag is always 1 when addView runs in the else branch, so the new grid goes in just
		// after the grid currently shown at index 0.
		int gvFlag = 0;                  // 初次添加GridView到ViewFlipper时的标记变量
		addmGridView();                   // 添加GridView
		// A new adapter is built for every month. It gets the base year and month plus the jump
		// offsets, and the shown month is derived from these.
		mCalV = new CalendarView(this, getResources(), this.mJumpMonth, this.mJumpYear, this.mYear, this.mMonth, this.mDday, this.mDates);
		mGridView.setAdapter(mCalV);
		addTextToTopTextView(mTopText); // 设置顶部年月标题
		gvFlag++;

		// On the first call the flipper is empty, so the grid is added at index 0 and shown at
		// once, without animation.
		if (mIsFirst) { //初次添加GridView到ViewFlipper时
			mViewFlipper.addView(mGridView, 0);
			addTextToTopTextView(mTopText); // 设置顶部年月标题
			mIsFirst = false;
		} else { // 非初次添加GridView到ViewFlipper时
			mViewFlipper.addView(mGridView, gvFlag); // 添加到ViewFlipper中
			if (this.mIsNext) {              // 时间上划
				mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
				mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
				mIsNext = false;
			} else if (mIsPre) {   // 时间下划
				mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
				mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
				mIsPre = false;
			}
			// showNext brings the new grid in with the chosen animation. Removing index 0 then
			// drops the old grid, so one child remains and the next insert at index 1 again
			// follows the shown grid.
			mViewFlipper.showNext();
			mViewFlipper.removeViewAt(0);
		}
	}

	private void addmGridView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.mGridView = new GridView(this);
		this.mGridView.setNumColumns(7);
		// Seven columns, one per weekday, each a seventh of the screen width.
		this.mGridView.setColumnWidth(HardWare.getScreenWidth() / 7);
		this.mGridView.setGravity(Gravity.CENTER_VERTICAL);
		this.mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去掉网格的选中效果
		this.mGridView.setVerticalSpacing(1);
		this.mGridView.setHorizontalSpacing(1);
		this.mGridView.setBackgroundResource(R.color.calendar_frame_color);
		// Passing grid touches to the detector lets a fling over the cells change the month. When
		// the detector does not consume a touch, item clicks still go through.
		this.mGridView.setOnTouchListener(new View.OnTouchListener() {
			//将GridView中的TouchEven事件返回给Activity
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
		this.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				mIsCurRoute = false;
				int startPosition = mCalV.getStartPositon();
				int endPosition = mCalV.getEndPosition();
				// Only positions inside the range CalendarView reports are handled, so cells
				// outside it do nothing.
				if (startPosition <= position && position <= endPosition) {
					
					String scheduleDay = mCalV.getDateByClickItem(position); // 这一天的阳历
					String scheduleYear = mCalV.getShowYear(); // 选择的年份
					String scheduleMonth = mCalV.getShowMonth(); // 选择的月份
					
					//拆分路线日期，判断点击的日期是否在其中
					String[] dateAry = mDates.split("、");
					if(dateAry != null && dateAry.length != 0 && !dateAry[0].equals("")){
						String[] mRouteYear = new String[dateAry.length];
						String[] mRouteMonth = new String[dateAry.length];
						String[] mRouteDay = new String[dateAry.length];
						for(int i = 0; i < dateAry.length; i++){
							mRouteYear[i] = dateAry[i].split("-")[0];
							mRouteMonth[i] = dateAry[i].split("-")[1];
							mRouteDay[i] = dateAry[i].split("-")[2];
						}
						for(int i = 0; i < dateAry.length; i++){
							if(Integer.parseInt(mRouteYear[i]) == Integer.parseInt(scheduleYear)
									&& Integer.parseInt(mRouteMonth[i]) == Integer.parseInt(scheduleMonth)
									&& Integer.parseInt(mRouteDay[i]) == Integer.parseInt(scheduleDay)){
								mIsCurRoute = true;
							}
						}
					}
					
					//判断当前所选择的时间是否有行车路线
					if(mSchedule.isHaveRecOfThisDay(Integer.parseInt(scheduleYear), Integer.parseInt(scheduleMonth),
							Integer.parseInt(scheduleDay))== 0
							|| (mIsCurRoute && !dateAry[0].equals(""))){
						
						SimpleDateFormat formatter=new SimpleDateFormat ("yyyy-MM-dd");
						String endDate="2016-4-5";
				        Date enddate = new Date();
						try {
							enddate = formatter.parse(endDate);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						enddate.setMonth(enddate.getMonth()+3);
						endDate = formatter.format(enddate);
					}
				}
			}
		});
		this.mGridView.setLayoutParams(params);
	}

	/**上翻日历的点击监听器  */
	private View.OnClickListener reduceListener = new View.OnClickListener() {
		public void onClick(View src) {
			jumpToPrevMonth();
		}
	};

	/**下翻日历的点击监听器  */
	private View.OnClickListener addListener = new View.OnClickListener() {
		public void onClick(View src) {
			jumpToNextMonth();
		}
	};
	private LinearLayout mTopViewLay;
    
  private void initView() {
	  // Each stored id falls back to "" when it is missing.
	  sp = this.getSharedPreferences("sp", MODE_PRIVATE);
	    //获取uid信息		
		uid = PrefsSys.getUserId();
		aid = sp.getString("aidNew", "");
		roundId = sp.getString("roundIdNew", "");
		anum = sp.getString("anumNew", "");
		btn_weixin = (Button) findViewById(R.id.btn_weixin);
		btn_weixin.setOnClickListener(this);
    	score = (Score) getIntent().getSerializableExtra("score");
    	
    	// The Score extra may be absent. In that case the four text views keep their layout text
    	// and ForData is not called.
    	if(score!=null){
    	//	分数的初始化
        rank = score.getRank();
        lpn = score.getLpn();
        runMile = score.getRunMile();
        signInTimes= score.getSignInTimes();
    	}
        
        TextView chepaihao = (TextView) findViewById(R.id.textView3);
        TextView tianshu = (TextView) findViewById(R.id.textView5);
        TextView lichen = (TextView) findViewById(R.id.textView7);
        TextView paiming = (TextView) findViewById(R.id.textView9);
		if(score!=null){
        chepaihao.setText(lpn);
        tianshu.setText(""+signInTimes);
        lichen.setText(""+runMile);
        paiming.setText(""+rank);
		}
        if(score!=null){
        signInDates = score.getSignInDates();
        }
       
        if(score != null){
        ForData(signInDates);
        }  
       
		
	}
  //日期进行分割工具类	
		private void ForData(List<String> signInDates) {
				for (int i = 0; i < 2; i++) {
				for (int j = 0; j < signInDates.size(); j++) {
					
					//时间分解得到月数
					String dateStr = signInDates.get(j);
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					try {
						Date date = format.parse(dateStr);
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(date);

						year = calendar.get(Calendar.YEAR);
						// Calendar.MONTH counts from 0, so 1 is added to give 1 to 12.
						month = calendar.get(Calendar.MONTH) + 1;
						day = calendar.get(Calendar.DATE);

					} catch (ParseException e) {
						e.printStackTrace();
					}
					

			}
				}
			
		}
   
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The share button opens WeixinActivity on top of this screen.
        case R.id.btn_weixin:
            Intent intent = new Intent(QianDaoBiaoActivity.this,WeixinActivity.class);
            startActivity(intent);
            break;

        default:
            break;
        }
    }
    
    /**
     * Has the public single-View signature that an android:onClick layout attribute requires. It
     * simply closes the screen.
     */
    public void back(View v) {
        finish();
    }


    

	@Override
	public boolean onDown(MotionEvent arg0) {
		// All these gesture callbacks return false and do nothing, so onFling is the only gesture
		// this class reacts to.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The keys here must match those read in onRestoreInstanceState.
		outState.putString("mCurrentDate", this.mCurrentDate);
		outState.putInt("mJumpMonth", this.mJumpMonth);
		outState.putInt("mJumpYear", this.mJumpYear);
		outState.putInt("mMonth", this.mMonth);
		outState.putInt("mDday", this.mDday);
		outState.putInt("mRouteId", this.mRouteId);
		outState.putInt("mYear", this.mYear);
		outState.putBoolean("mIsFirst", this.mIsFirst);
		outState.putBoolean("mIsPre", this.mIsPre);
		outState.putBoolean("mIsNext", this.mIsNext);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate has already built the grid from fresh values, so the restored
		// offset shows up on the next month change.
		this.mCurrentDate = savedInstanceState.getString("mCurrentDate");
		this.mJumpMonth = savedInstanceState.getInt("mJumpMonth");
		this.mJumpYear = savedInstanceState.getInt("mJumpYear");
		this.mMonth = savedInstanceState.getInt("mMonth");
		this.mDday = savedInstanceState.getInt("mDday");
		this.mRouteId = savedInstanceState.getInt("mRouteId");
		this.mYear = savedInstanceState.getInt("mYear");		
		this.mIsFirst = savedInstanceState.getBoolean("mIsFirst");
		this.mIsPre = savedInstanceState.getBoolean("mIsPre");
		this.mIsNext = savedInstanceState.getBoolean("mIsNext");
	}
    
    
}

/*
 * Builds the binary login-check payload and decodes the binary acknowledgement from the server.
 * startLoginCheck fills a byte stream with fixed-width fields and sets the monitor time.
 * ResultParser reads the reply field by field, stores the decoded acknowledgement in
 * mLoginCheckResult and reports its ack type through setAckType. The instance is a lazily created
 * singleton. stopLoginCheck drops both the cached instance and the last result and stops the
 * request, so the next getInstance call creates a fresh object.
 */
package com.raltaro.jcenterprise.login;

import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.hardware.HardWare;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.utils.GpsUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;

public class LoginCheckProtocol extends HttpProtocol {

   	private static final String TAG = LoginCheckProtocol.class.getSimpleName();
    /**
     * Shared instance, created by getInstance on first use and cleared by stopLoginCheck.
     */
    private static LoginCheckProtocol mLoginCheckProtocol = null;
    /**
     * Last decoded acknowledgement, written by ResultParser.parse and read back there to choose
     * the ack type.
     */
    private DnLoginCheckAckProtocol mLoginCheckResult = null;
    private static final String UP = "Up_LoginCheck";
    private static final String DN = "Dn_LoginCheckAck";
	private static final String DN_MAN = "Dn_ManualLoginAck";
    private static final String UP_MAN = "Up_ManualLogin";
    /**
     * Passed to setMonitorTime when a check is started.
     */
    private static final int MONITOR_TIME = 60;

    /**
     * Returns the cached instance, creating it when none exists yet or after stopLoginCheck has
     * cleared it.
     */
    public static LoginCheckProtocol getInstance(){
        if (mLoginCheckProtocol == null) {
            mLoginCheckProtocol = new LoginCheckProtocol();
        }
        return mLoginCheckProtocol;
    }

    /**
     * 开始登陆检测
     * @param informer
     * @return
     */
    public boolean startLoginCheck(boolean manual, Informer informer){
        // Payload in write order: device flag, 20-byte IMEI, one byte set to 1, hardware flag,
        // 50-byte program version, and, only when manual is false, a 102-byte trailing block. A
        // manual check therefore carries 102 fewer bytes than an automatic one.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			byte[] deviceFlag = GpsUtils.shortToByteArray((short) 1);
			baos.write(deviceFlag);
			// The IMEI is copied into the front of a zero-filled 20-byte array, so a 15-character
			// IMEI is followed by 5 zero bytes.
			byte[] imeiBytes = new byte[20];
			String imei = HardWare.getPhoneIMEI();
			System.arraycopy(imei.getBytes(), 0, imeiBytes, 0, imei.length());
			baos.write(imeiBytes);
			baos.write((byte) 1);
			byte[] hardwarFlag = GpsUtils.shortToByteArray((short) 1);
			baos.write(hardwarFlag);
			// Same fixed-width padding as the IMEI: the version string fills the front of the 50
			// bytes and the rest stays zero.
			byte[] versionBytes = new byte[50];
			System.arraycopy("DFCGJ_ANDROID23_V3.2.2".getBytes(), 0, versionBytes, 0,
					"DFCGJ_ANDROID23_V3.2.2".length());
			baos.write(versionBytes);
			// The trailing block is 170, then 100 zero bytes, then 170 again.
			if (!manual) {
				baos.write((byte) 170);
				byte[] debugBytes = new byte[100];
				baos.write(debugBytes);
				baos.write((byte) 170);
			}
			baos.flush();
			baos.close();
	        // The monitor time is set only when every write above succeeded; an IOException skips
	        // it, and the method still returns true.
	        setMonitorTime(MONITOR_TIME);
		} catch (IOException e) {
			e.printStackTrace();
		}

        return true;
    }

    /**
     * 停止请求
     * @return
     */
    public boolean stopLoginCheck(){
    	// Clearing the static field makes the next getInstance call build a new instance instead
    	// of reusing this one.
    	mLoginCheckProtocol = null;
    	mLoginCheckResult = null;
        stopRequest();
    	
        return true;
    }

    /**
     * 解析器
     */
    private class ResultParser extends ParserByte<DnLoginCheckAckProtocol>{

        /**
         * Expected reply: a protocol number byte that must be 1, a type-name length byte from 1 to
         * 100, the GBK type name, a 4-byte data length, an ack type byte, and then the body only
         * when the data length exceeds 1. A failed check gives ack type 1 and a null result; an
         * empty array, for example, makes the first read return -1, which is not 1.
         */
        @Override
        public DnLoginCheckAckProtocol parse(byte[] byteData) throws IOException {
            ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
            DnLoginCheckAckProtocol result = null;
            
            int protoNum = bais.read();
            if(protoNum == 1){
                int dataTypeLen = bais.read();
                // A length of 0 or above 100 is rejected before allocating, so the name buffer is
                // never larger than 100 bytes.
                if(dataTypeLen != 0 && dataTypeLen <= 100) {
                    byte[] dataType = new byte[dataTypeLen];
                    bais.read(dataType);
                    // trim strips the padding so that a padded name still matches DN or DN_MAN.
                    String dataTypeStr = EncodingUtils.getString(dataType,"GBK").trim();
                    // The automatic and manual acknowledgement names share one body layout.
                    if(dataTypeStr.equals(DN) || dataTypeStr.equals(DN_MAN)) {
                        byte[] dataLenBytes = new byte[4];
                        // read(byte[]) on a ByteArrayInputStream copies only the bytes that are
                        // left, so a short reply leaves the tail of each buffer zero instead of
                        // throwing.
                        bais.read(dataLenBytes);
                        int dataLen = GpsUtils.byteArrayToInt(dataLenBytes);
                        mLoginCheckResult = new DnLoginCheckAckProtocol();
                        int ackType = bais.read();
                        mLoginCheckResult.setAcktype((byte) ackType);
                        // A data length of 1 covers only the ack type byte, so the result then
                        // holds the ack type and no time or URLs.
                        if(dataLen > 1) {
                            // Body widths in read order: 6-byte time, three 100-byte GBK strings,
                            // then a one-byte node count.
                            byte[] currentTimeBytes = new byte[6];
                            bais.read(currentTimeBytes);
                            mLoginCheckResult.setCurrentTimes(currentTimeBytes);
                            byte[] urlLoginBytes = new byte[100];
                            bais.read(urlLoginBytes);
                            String urlLogin = EncodingUtils.getString(urlLoginBytes,"GBK").trim();
                            mLoginCheckResult.setUrlLogin(urlLogin);
                            byte[] urlCommandBytes = new byte[100];
                            bais.read(urlCommandBytes);
                            String urlCommand = EncodingUtils.getString(urlCommandBytes,"GBK").trim();
                            mLoginCheckResult.setUrlCommand(urlCommand);
                            byte[] urlDataBytes = new byte[100];
                            bais.read(urlDataBytes);
                            String urlData = EncodingUtils.getString(urlDataBytes,"GBK").trim();
                            mLoginCheckResult.setUrlData(urlData);
                            // The count is a signed byte, so a raw value from 128 to 255 is
                            // negative and skips the version block, just as 0 does.
                            byte newVersionNodeNum = (byte) bais.read();
                            mLoginCheckResult.setNewVersionNodeNum(newVersionNodeNum);
                            if(newVersionNodeNum > 0) {
                                // Version block widths: isMust and hardware flag one byte each, a
                                // 50-byte version, a net type byte, a 45-byte IP, a 2-byte port,
                                // and 50 bytes kept raw as extern data.
                                byte isMust = (byte) bais.read();
                                mLoginCheckResult.setIsMust(isMust);
                                byte hardWare = (byte) bais.read();
                                mLoginCheckResult.setHardwareFlag(hardWare);
                                byte[] programeVerBytes = new byte[50];
                                bais.read(programeVerBytes);
                                String progarmVersionStr = EncodingUtils.getString(programeVerBytes,"GBK").trim();
                                mLoginCheckResult.setProgramVersion(progarmVersionStr);
                                byte netType = (byte) bais.read();
                                mLoginCheckResult.setNetType(netType);
                                byte[] upgradeIpBytes = new byte[45];
                                bais.read(upgradeIpBytes);
                                String upgradeIpStr = EncodingUtils.getString(upgradeIpBytes, "GBK").trim();
                                mLoginCheckResult.setUpgradeIP(upgradeIpStr);
                                byte[] upgradePortBytes = new byte[2];
                                bais.read(upgradePortBytes);
                                // The two port bytes pass through byteArrayToInt and are then
                                // narrowed to a short.
                                short upgradePort = (short) GpsUtils.byteArrayToInt(upgradePortBytes);
                                mLoginCheckResult.setUpgradePort(upgradePort);
                                byte[] externData = new byte[50];
                                bais.read(externData);
                                mLoginCheckResult.setExternDatas(externData);
                            }
                            YLog.v(TAG, mLoginCheckResult.toString());
                        }
                    }
                    bais.close();
                    // The ack type passed on is the one read from the reply when a result object
                    // exists, and 1 otherwise.
                    if(mLoginCheckResult != null) {
                        int ackType = mLoginCheckResult.getAcktype();
                        setAckType(ackType);
                    } else {
                        setAckType(1);
                    }
                    result = mLoginCheckResult;
                } else  {
                    setAckType(1);
                    bais.close();
                }
            } else {
                setAckType(1);
                bais.close();
            }
            
            return result;
        }

        /**
         * Text replies are not decoded; this overload returns null.
         */
        @Override
        public DnLoginCheckAckProtocol parse(String str) throws IOException,
                JSONException {
            return null;
        }
    }
}

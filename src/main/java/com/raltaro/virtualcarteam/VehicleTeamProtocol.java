/*
 * Sends virtual vehicle-team requests to a server and turns the JSON replies into result objects.
 * Each public method builds a JSON body and joins an endpoint name onto PrefsSys.getIP(). It then
 * hands the body, a new inner parser and the caller's informer to the inherited doRequest,
 * together with 3 and MONITOR_TIME. Each parser clears one result field and calls the matching
 * private parse method, which fills that field or leaves it null. The parser then sets ack type 0
 * or 1 from whether the field is set and returns it. The fields live on the single instance from
 * getInstance, and some of them are written by more than one parser.
 */
package com.raltaro.virtualcarteam;

import android.util.Log;

import com.raltaro.framework.common.DnCommonProtocol;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.common.ParserByte;
import com.raltaro.framework.http.HttpProtocol;
import com.raltaro.framework.preferences.PrefsSys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车队协议
 *
 */
public class VehicleTeamProtocol extends HttpProtocol {

    /**
     * Tag for the Log.d output of every team and member parsed below.
     */
    private static final String TAG = VehicleTeamProtocol.class.getSimpleName();

    /**
     * Created on the first getInstance call and returned by every later call, so all requests
     * share the result fields below.
     */
    private static VehicleTeamProtocol mInstance = null;
    /**
     * Result of the latest getVehTeam(vid) reply. VehTeamResultParser resets it to null before
     * each parse, so a stale reply is never returned.
     */
    private DnVehicleTeamProtocol mDnVehicleTeamProtocol;
    /**
     * Result of the latest getTeamMembers reply, reset by TeamMembersResultParser before each
     * parse.
     */
    private DnTeamMemberProtocol mDnTeamMemberProtocol;
    /**
     * Result of the latest breakOrExitTeam reply, reset by BreakOrExitResultParser before each
     * parse.
     */
    private DnExitTeamProtocol mDnExitTeamProtocol;
    /**
     * Shared by CreateTeamParser, JoinTeamParser and UnbindVehTeamParser. Each resets and refills
     * it, so it holds whichever of those replies was parsed last.
     */
    private DnCommonProtocol mDnCommonProtocol;
    /**
     * Shared by SearchTeamParser and VehTeamParser, so it holds whichever of the search or
     * my-teams replies was parsed last.
     */
    private DnVehTeamProtocol mDnVehTeamProtocol;
    /**
     * Result of the latest getTeamVehicles reply, reset by TeamVehiclesParser before each parse.
     */
    private DnVehicleProtocol mDnVehicleProtocol;
    /**
     * 1 * 60 gives 60. It goes to every doRequest call here, and some methods also pass it to
     * setMonitorTime first.
     */
    private final static int MONITOR_TIME = 1 * 60;


    /**
     * Builds the instance lazily and hands back the same object afterwards. It never resets the
     * result fields between requests.
     */
    public static VehicleTeamProtocol getInstance() {
        if (mInstance == null) {
            mInstance = new VehicleTeamProtocol();
        }
        return mInstance;
    }

    /**
     * 获取虚拟车队
     *
     * @param vid
     * @param informer
     * @return
     */
    public boolean getVehTeam(long vid, Informer informer) {

        // Returns whatever doRequest returns. The method gives false without sending anything only
        // when building the body throws JSONException.
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("vid", vid);
            // The stored prefix is joined to the endpoint name with no separator added.
            String url = PrefsSys.getIP() + "getVehTeam.do";
            // Unlike most methods here, this one does not call setMonitorTime before doRequest.
            return doRequest(url, null, jsonObj, 3, MONITOR_TIME, new VehTeamResultParser(), informer);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Parses the getVehTeam(vid) reply into a DnVehicleTeamProtocol. The text form does the work,
     * and the byte form yields nothing.
     */
    private class VehTeamResultParser extends ParserByte<DnVehicleTeamProtocol> {

        @Override
        public DnVehicleTeamProtocol parse(String result) throws IOException, JSONException {
            // Cleared first so that a null or empty reply, which skips parsing, returns null
            // instead of an earlier result.
            mDnVehicleTeamProtocol = null;
            if (result != null && result.length() > 0) {
                parseVehTeamResult(result);
            }
            // Ack type 0 means a result object was produced, whatever its rc says; 1 means no
            // object, from empty text or invalid JSON.
            if (mDnVehicleTeamProtocol != null) {
                setAckType(0);
            } else {
                setAckType(1);
            }
            return mDnVehicleTeamProtocol;
        }

        @Override
        public DnVehicleTeamProtocol parse(byte[] byteData) throws IOException, JSONException {
            // Byte replies are not decoded for this request and always give null.
            return null;
        }
    }

    /**
     * Fills mDnVehicleTeamProtocol from the reply: rc, errMsg and timestamp at the top level, and
     * one VehicleTeam per entry of vehTeamList. Missing scalar keys take the defaults of optInt
     * and optString, which are 0 and an empty string.
     */
    private void parseVehTeamResult(String result) throws UnsupportedEncodingException {

        try {
            // The object is created before the JSON is parsed; when the text is not valid JSON it
            // is cleared again, so the caller gets null and ack type 1.
            mDnVehicleTeamProtocol = new DnVehicleTeamProtocol();
            JSONObject json = new JSONObject(result);
            mDnVehicleTeamProtocol.setRc(json.optInt("rc"));
            mDnVehicleTeamProtocol.setErrMsg(json.optString("errMsg"));
            mDnVehicleTeamProtocol.setTimestamp(json.optString("timestamp"));
            // optJSONArray gives null when the key is missing or not an array. In that case the
            // loop is skipped and an empty list is still stored.
            JSONArray jsonArray = json.optJSONArray("vehTeamList");
            List<VehicleTeam> list = new ArrayList<VehicleTeam>();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    VehicleTeam team = new VehicleTeam();
                    // Each entry is expected to be an object, since optJSONObject returns null for
                    // anything else.
                    JSONObject jsonArray_jsonObj = jsonArray
                            .optJSONObject(i);
                    team.setId(jsonArray_jsonObj.optInt("id"));
                    team.setTeamName(jsonArray_jsonObj
                            .optString("teamName"));
                    team.setStartLoc(jsonArray_jsonObj.optString("startLoc"));
                    team.setEndLoc(jsonArray_jsonObj.optString("endLoc"));
                    team.setStartTime(jsonArray_jsonObj
                            .optString("startTime"));
                    team.setStartProId(jsonArray_jsonObj
                            .optInt("startProId"));
                    team.setStartCityId(jsonArray_jsonObj.optInt("startCityId"));
                    team.setEndProId(jsonArray_jsonObj.optInt("endProId"));
                    team.setEndCityId(jsonArray_jsonObj.optInt("endCityId"));
                    team.setStartProName(jsonArray_jsonObj.optString("startProName"));
                    team.setStartCityName(jsonArray_jsonObj.optString("startCityName"));
                    team.setEndProName(jsonArray_jsonObj.optString("endProName"));
                    team.setEndCityName(jsonArray_jsonObj.optString("endCityName"));
                    team.setCt(jsonArray_jsonObj.optString("ct"));
                    team.setExpiryDate(jsonArray_jsonObj.optString("expiryDate"));
                    // opt gives the raw value and toString turns it into text. Both the number 1
                    // and the string "1" become "1", which maps to true; 0, "0" or "true" all map
                    // to false.
                    team.setIsLeader((jsonArray_jsonObj.opt("isLeader").toString().equals("1"))); //判断是否是队长 把字符串转换为boolean值
                    // The key is read exactly as spelled, coutn, so it must match the server's
                    // field name.
                    team.setCoutn(jsonArray_jsonObj.optInt("coutn"));
                    // Every team from this reply starts at page 0.
                    team.setPageNum(0);

                    Log.d(TAG, team.toString());
                    list.add(team);
                }
            }
            // Set after the loop, so the teams list is never left null once the JSON parses.
            mDnVehicleTeamProtocol.setVehicleTeams(list);
        } catch (JSONException e) {
            e.printStackTrace();
            mDnVehicleTeamProtocol = null;
        }
    }

    /**
     * 获取虚拟车队成员列表
     *
     * @param teamId
     * @param pageNum
     * @param pageSize
     * @param informer
     * @return
     */
    public boolean getTeamMembers(int teamId, int pageNum, int pageSize, Informer informer) {

        // Same shape as the other request builders: the body is built, the URL is joined, and
        // doRequest's result is passed back.
        try {
            JSONObject jsonObj = new JSONObject();
            // teamId travels as a number here, while searchTeam, joinTeam, getTeamVehicles and
            // unbindVehTeam send it as a string.
            jsonObj.put("teamId", teamId);
            // pageNum and pageSize are sent as given, with no range check on this side.
            jsonObj.put("pageNum", pageNum);
            jsonObj.put("pageSize", pageSize);
            String url = PrefsSys.getIP() + "getTeamMembers.do";
            return doRequest(url, null, jsonObj, 3, MONITOR_TIME,
                    new TeamMembersResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Turns the getTeamMembers reply into a DnTeamMemberProtocol, with null reset and ack handling
     * matching the other parsers.
     */
    private class TeamMembersResultParser extends
            ParserByte<DnTeamMemberProtocol> {

        @Override
        public DnTeamMemberProtocol parse(String result) throws IOException,
                JSONException {
            // Reset so that empty text leaves null and gives ack type 1.
            mDnTeamMemberProtocol = null;
            if (result != null && result.length() > 0) {
                parseTeamMembersResult(result);
            }
            if (mDnTeamMemberProtocol != null) {
                setAckType(0);
            } else {
                setAckType(1);
            }
            return mDnTeamMemberProtocol;
        }

        @Override
        public DnTeamMemberProtocol parse(byte[] byteData) throws IOException,
                JSONException {
            return null;
        }
    }

    /**
     * Builds one TeamMember per entry of members, after the top-level rc, errMsg, timestamp and
     * totalCount.
     */
    private void parseTeamMembersResult(String result)
            throws UnsupportedEncodingException {
        try {
            // The JSON is parsed before the result object is created. Invalid text therefore
            // leaves the field at the null set by the parser, giving ack type 1.
            JSONObject jsonObj = new JSONObject(result);
            mDnTeamMemberProtocol = new DnTeamMemberProtocol();
            mDnTeamMemberProtocol.setRc(jsonObj.optInt("rc"));
            mDnTeamMemberProtocol
                    .setErrMsg(jsonObj.optString("errMsg"));
            mDnTeamMemberProtocol
                    .setTimestamp(jsonObj.optString("timestamp"));
            // totalCount is stored as the server sends it, separate from how many entries this
            // page's members array holds.
            mDnTeamMemberProtocol.setTotalCount(jsonObj
                    .optInt("totalCount"));
            JSONArray teamMemArray = jsonObj.optJSONArray("members");
            List<TeamMember> list = new ArrayList<TeamMember>();
            if (teamMemArray != null && teamMemArray.length() > 0) {
                for (int i = 0; i < teamMemArray.length(); i++) {
                    JSONObject teamMemObj = teamMemArray.optJSONObject(i);
                    TeamMember teamMem = new TeamMember();
                    teamMem.setTel(teamMemObj.optString("tel"));
                    teamMem.setLpn(teamMemObj.optString("lpn"));
                    // lon and lat are read as whole numbers, with 0 when a key is missing.
                    teamMem.setLon(teamMemObj.optInt("lon"));
                    teamMem.setLat(teamMemObj.optInt("lat"));
                    teamMem.setTotalMile(teamMemObj.optInt("totalMile"));
                    // optString turns a JSON null into the text "null", so a null avgFuel becomes
                    // 0. Otherwise the text is parsed, for example "7.5" gives 7.5f.
                    if ("null".equals(teamMemObj.optString("avgFuel"))) {
                        teamMem.setAvgFule(0);
                    } else {
                        teamMem.setAvgFule(Float.parseFloat(teamMemObj
                                .optString("avgFuel")));
                    }

                    // Same rule as the team list: the number 1 or the string "1" gives true, and
                    // any other value gives false.
                    teamMem.setLeader((teamMemObj.opt("isLeader").toString().equals("1"))); //判断是否是队长 把字符串转换为boolean值
                    teamMem.setVid(teamMemObj.optLong("vid"));
                    // Location starts as an empty string; nothing in this reply fills it.
                    teamMem.setLocation("");
                    Log.d(TAG, teamMem.toString());
                    list.add(teamMem);
                }
            }
            mDnTeamMemberProtocol.setMembers(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 队长解散车队，队员退出车队
     *
     * @param vid
     * @param teamId
     * @param informer
     * @return
     */
    public boolean breakOrExitTeam(long vid, int teamId, Informer informer) {

        // The same request serves both a leader and a member. The body carries only vid and
        // teamId, with no role flag.
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("vid", vid);
            jsonObj.put("teamId", teamId);
            // Disbanding and leaving both post to exitTeam.do.
            String url = PrefsSys.getIP() + "exitTeam.do";
            return doRequest(url, null, jsonObj, 3, MONITOR_TIME,
                    new BreakOrExitResultParser(), informer);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Parses the exit reply into a DnExitTeamProtocol that carries only rc, errMsg and timestamp.
     */
    private class BreakOrExitResultParser extends
            ParserByte<DnExitTeamProtocol> {

        @Override
        public DnExitTeamProtocol parse(String result) throws IOException,
                JSONException {
            // Cleared before parsing, so empty text returns null and ack type 1.
            mDnExitTeamProtocol = null;
            if (result != null && result.length() > 0) {
                parseBreakOrExitResult(result);
            }
            if (mDnExitTeamProtocol != null) {
                setAckType(0);
            } else {
                setAckType(1);
            }
            return mDnExitTeamProtocol;
        }

        @Override
        public DnExitTeamProtocol parse(byte[] byteData) throws IOException,
                JSONException {
            return null;
        }

    }

    /**
     * Follows the same order as parseVehTeamResult: the object is created first and set back to
     * null if the text is not valid JSON.
     */
    private void parseBreakOrExitResult(String result)
            throws UnsupportedEncodingException {

        try {
            mDnExitTeamProtocol = new DnExitTeamProtocol();
            JSONObject json = new JSONObject(result);
            mDnExitTeamProtocol.setRc(json.optInt("rc"));
            mDnExitTeamProtocol.setErrMsg(json.optString("errMsg"));
            mDnExitTeamProtocol.setTimestamp(json.optString("timestamp"));
        } catch (JSONException e) {
            e.printStackTrace();
            mDnExitTeamProtocol = null;
        }
    }

    /**
     * 创建车队
     *
     * @param uid
     * @param sim
     * @param teamName
     * @param teamDesc
     * @param teamPwd
     * @param informer
     * @return
     */
    public boolean createTeam(long uid, String sim, String teamName,
                              String teamDesc, String teamPwd, Informer informer) {

        // Every argument goes into the body as given, with no null or length checks here.
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("sim", sim);
            json.put("teamName", teamName);
            json.put("teamDesc", teamDesc);
            json.put("teamPwd", teamPwd);

            // Sets the monitor time on the shared instance before the request, and also passes the
            // same value to doRequest.
            setMonitorTime(MONITOR_TIME);
            // Creation posts to createVehTeamNew.do and its reply is read by CreateTeamParser.
            String url = PrefsSys.getIP() + "createVehTeamNew.do";
            return doRequest(url, null, json, 3, MONITOR_TIME,
                    new CreateTeamParser(), informer);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes mDnCommonProtocol, the same field that JoinTeamParser and UnbindVehTeamParser use.
     */
    private class CreateTeamParser extends ParserByte<DnCommonProtocol> {

        @Override
        public DnCommonProtocol parse(String result) throws IOException,
                JSONException {
            // Reset before parsing, which also drops any join or unbind result still held there.
            mDnCommonProtocol = null;
            if (result != null && result.length() > 0) {
                parseCreateTeamResult(result);
            }
            if (mDnCommonProtocol != null) {
                setAckType(0);
            } else {
                setAckType(1);
            }
            return mDnCommonProtocol;
        }

        @Override
        public DnCommonProtocol parse(byte[] byteData) throws IOException,
                JSONException {
            return null;
        }

    }

    /**
     * Keeps only rc, errMsg and timestamp, and sets the field back to null when the text is not
     * valid JSON.
     */
    private void parseCreateTeamResult(String result)
            throws UnsupportedEncodingException {

        try {
            mDnCommonProtocol = new DnCommonProtocol();
            JSONObject json = new JSONObject(result);
            mDnCommonProtocol.setRc(json.optInt("rc"));
            mDnCommonProtocol.setErrMsg(json.optString("errMsg"));
            mDnCommonProtocol.setTimestamp(json.optString("timestamp"));

        } catch (JSONException e) {
            e.printStackTrace();
            mDnCommonProtocol = null;
        }

    }

    /**
     * 搜索车队
     *
     * @param uid
     * @param sim
     * @param teamId
     * @param teamName
     * @param pageNum
     * @param pageSize
     * @param informer
     * @return
     */
    public boolean searchTeam(long uid, String sim, String teamId,
                              String teamName, int pageNum, int pageSize, Informer informer) {

        // The body holds both teamId and teamName, each as a string, together with paging values.
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("sim", sim);
            json.put("teamId", teamId);
            json.put("teamName", teamName);
            json.put("pageNum", pageNum);
            json.put("pageSize", pageSize);

            // The monitor time is set on the instance before the request, as in createTeam and
            // joinTeam.
            setMonitorTime(MONITOR_TIME);
            String url = PrefsSys.getIP() + "getVehTeamSearchNew.do";
            return doRequest(url, null, json, 3, MONITOR_TIME,
                    new SearchTeamParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes mDnVehTeamProtocol, which VehTeamParser also writes, so the later of the two replies
     * replaces the earlier.
     */
    private class SearchTeamParser extends ParserByte<DnVehTeamProtocol> {

        @Override
        public DnVehTeamProtocol parse(String result) throws IOException,
                JSONException {
            // Reset first, so empty text gives null and ack type 1.
            mDnVehTeamProtocol = null;
            if (result != null && result.length() > 0) {
                parseSearchTeamResult(result);
            }
            if (mDnVehTeamProtocol != null) {
                setAckType(0);
            } else {
                setAckType(1);
            }
            return mDnVehTeamProtocol;
        }

        @Override
        public DnVehTeamProtocol parse(byte[] byteData) throws IOException,
                JSONException {
            return null;
        }

    }

    /**
     * Reads top-level rc, errMsg, timestamp and totalCount, then builds one VehTeam per entry of
     * vehTeamList.
     */
    private void parseSearchTeamResult(String result)
            throws UnsupportedEncodingException {

        try {
            // The JSON is parsed before the object is built, so invalid text leaves the field
            // null.
            JSONObject json = new JSONObject(result);
            mDnVehTeamProtocol = new DnVehTeamProtocol();
            mDnVehTeamProtocol.setRc(json.optInt("rc"));
            mDnVehTeamProtocol.setErrMsg(json.optString("errMsg"));
            mDnVehTeamProtocol.setTimestamp(json.optString("timestamp"));
            mDnVehTeamProtocol.setTotalCount(json.optInt("totalCount"));

            JSONArray vehTeamArr = json.optJSONArray("vehTeamList");
            List<VehTeam> vehTeamList = new ArrayList<VehTeam>();
            if (vehTeamArr != null && vehTeamArr.length() > 0) {
                for (int i = 0; i < vehTeamArr.length(); i++) {
                    JSONObject vehTeamsJson = vehTeamArr.optJSONObject(i);
                    VehTeam vehTeam = new VehTeam();
                    vehTeam.setCt(vehTeamsJson.optString("ct"));
                    // isLeader and status are read as text and converted to bytes. Either "1" or
                    // the number 1 gives 1.
                    vehTeam.setIsLeader(Byte.parseByte(vehTeamsJson.optString("isLeader")));
                    vehTeam.setStatus(Byte.parseByte(vehTeamsJson.optString("status")));
                    vehTeam.setTeamDesc(vehTeamsJson.optString("teamDesc"));
                    // teamId is required here. getString throws JSONException when it is missing,
                    // whereas parseGetVehTeamResult uses optString for the same key.
                    vehTeam.setTeamId(vehTeamsJson.getString("teamId"));
                    vehTeam.setTeamName(vehTeamsJson.optString("teamName"));

                    vehTeamList.add(vehTeam);
                }
            }

            // Set after the loop, so a reply without vehTeamList stores an empty list.
            mDnVehTeamProtocol.setVehTeamList(vehTeamList);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加入车队
     *
     * @param uid
     * @param sim
     * @param teamId
     * @param teamPwd
     * @param informer
     * @return
     */
    public boolean joinTeam(long uid, String sim, String teamId,
                            String teamPwd, Informer informer) {
        // The body holds uid, sim, teamId and teamPwd, with teamPwd sent as given.
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("sim", sim);
            json.put("teamId", teamId);
            json.put("teamPwd", teamPwd);

            // The monitor time is set before the request, matching createTeam.
            setMonitorTime(MONITOR_TIME);
            // Joining posts to joinVehTeamNew.do, and the reply goes to JoinTeamParser.
            String url = PrefsSys.getIP() + "joinVehTeamNew.do";
            return doRequest(url, null, json, 3, MONITOR_TIME,
                    new JoinTeamParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shares mDnCommonProtocol with CreateTeamParser and UnbindVehTeamParser.
     */
    private class JoinTeamParser extends ParserByte<DnCommonProtocol> {

        @Override
        public DnCommonProtocol parse(String result) throws IOException,
                JSONException {
            // Reset before parsing so an earlier create or unbind result is not returned.
            mDnCommonProtocol = null;
            if (result != null && result.length() > 0) {
                parseJoinTeamResult(result);
            }
            if (mDnCommonProtocol != null) {
                setAckType(0);
            } else {
                setAckType(1);
            }
            return mDnCommonProtocol;
        }

        @Override
        public DnCommonProtocol parse(byte[] byteData) throws IOException,
                JSONException {
            return null;
        }

    }

    /**
     * Keeps only rc, errMsg and timestamp. Invalid JSON sets the field back to null, giving ack
     * type 1.
     */
    private void parseJoinTeamResult(String result)
            throws UnsupportedEncodingException {

        try {
            mDnCommonProtocol = new DnCommonProtocol();
            JSONObject json = new JSONObject(result);
            mDnCommonProtocol.setRc(json.optInt("rc"));
            mDnCommonProtocol.setErrMsg(json.optString("errMsg"));
            mDnCommonProtocol.setTimestamp(json.optString("timestamp"));

        } catch (JSONException e) {
            e.printStackTrace();
            mDnCommonProtocol = null;
        }
    }

    /**
     * 获取我的车队
     *
     * @param uid
     * @param pageNum
     * @param pageSize
     * @param informer
     * @return
     */
    public boolean getVehTeam(long uid, int pageNum, int pageSize,
                              Informer informer) {
        // This overload of getVehTeam takes uid and paging values, posts to getVehTeamNew.do, and
        // returns DnVehTeamProtocol through VehTeamParser. The vid overload instead returns
        // DnVehicleTeamProtocol.
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("pageNum", pageNum);
            json.put("pageSize", pageSize);

            // The monitor time is set on the instance before doRequest.
            setMonitorTime(MONITOR_TIME);
            String url = PrefsSys.getIP() + "getVehTeamNew.do";
            return doRequest(url, null, json, 3, MONITOR_TIME,
                    new VehTeamParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes mDnVehTeamProtocol, the field SearchTeamParser also writes.
     */
    private class VehTeamParser extends ParserByte<DnVehTeamProtocol> {

        @Override
        public DnVehTeamProtocol parse(String result) throws IOException,
                JSONException {
            // Reset first, so empty text gives null and ack type 1.
            mDnVehTeamProtocol = null;
            if (result != null && result.length() > 0) {
                parseGetVehTeamResult(result);
            }
            if (mDnVehTeamProtocol != null) {
                setAckType(0);
            } else {
                setAckType(1);
            }
            return mDnVehTeamProtocol;
        }

        @Override
        public DnVehTeamProtocol parse(byte[] byteData) throws IOException,
                JSONException {
            return null;
        }

    }

    /**
     * Same entry mapping as the search parser, except that teamPwd is also read and teamId is
     * optional. Invalid JSON sets the field back to null.
     */
    private void parseGetVehTeamResult(String result)
            throws UnsupportedEncodingException {

        try {
            mDnVehTeamProtocol = new DnVehTeamProtocol();
            JSONObject json = new JSONObject(result);
            mDnVehTeamProtocol.setRc(json.optInt("rc"));
            mDnVehTeamProtocol.setErrMsg(json.optString("errMsg"));
            mDnVehTeamProtocol.setTimestamp(json.optString("timestamp"));
            mDnVehTeamProtocol.setTotalCount(json.optInt("totalCount"));

            JSONArray vehTeamArr = json.optJSONArray("vehTeamList");
            List<VehTeam> vehTeamList = new ArrayList<VehTeam>();
            if (vehTeamArr != null && vehTeamArr.length() > 0) {
                for (int i = 0; i < vehTeamArr.length(); i++) {
                    VehTeam vehTeam = new VehTeam();
                    JSONObject venTeamObj = vehTeamArr.optJSONObject(i);
                    vehTeam.setCt(venTeamObj.optString("ct"));
                    // The number 1 or the string "1" gives the byte 1. status goes through the
                    // same conversion.
                    vehTeam.setIsLeader(Byte.parseByte(venTeamObj
                            .optString("isLeader")));
                    vehTeam.setStatus(Byte.parseByte(venTeamObj
                            .optString("status")));
                    vehTeam.setTeamDesc(venTeamObj.optString("teamDesc"));
                    // Only this parser copies teamPwd into the VehTeam entries.
                    vehTeam.setTeamPwd(venTeamObj.optString("teamPwd"));
                    // optString gives an empty string when teamId is missing, instead of throwing.
                    vehTeam.setTeamId(venTeamObj.optString("teamId"));
                    vehTeam.setTeamName(venTeamObj.optString("teamName"));
                    vehTeamList.add(vehTeam);
                }
            }
            mDnVehTeamProtocol.setVehTeamList(vehTeamList);
        } catch (JSONException e) {
            e.printStackTrace();
            mDnVehTeamProtocol = null;
        }

    }

    /**
     * 获取车队成员下的车辆
     *
     * @param teamId
     * @param pageNum
     * @param pageSize
     * @param informer
     * @return
     */
    public boolean getTeamVehicles(String teamId, int pageNum, int pageSize,
                                   Informer informer) {
        // Builds a paged request for the vehicles of a team, with teamId sent as a string.
        try {
            JSONObject json = new JSONObject();
            json.put("teamId", teamId);
            json.put("pageNum", pageNum);
            json.put("pageSize", pageSize);

            setMonitorTime(MONITOR_TIME);
            // The vehicle list posts to getTeamVehicles.do, and the reply goes to
            // TeamVehiclesParser.
            String url = PrefsSys.getIP() + "getTeamVehicles.do";
            return doRequest(url, null, json, 3, MONITOR_TIME,
                    new TeamVehiclesParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Turns the vehicle reply into a DnVehicleProtocol, with the same reset and ack rules as the
     * other parsers.
     */
    private class TeamVehiclesParser extends ParserByte<DnVehicleProtocol> {

        @Override
        public DnVehicleProtocol parse(String result) throws IOException,
                JSONException {
            // Cleared so that a null or empty reply returns null and ack type 1.
            mDnVehicleProtocol = null;
            if (result != null && result.length() > 0) {
                parseTeamVehiclesResult(result);
            }
            if (mDnVehicleProtocol != null) {
                setAckType(0);
            } else {
                setAckType(1);
            }
            return mDnVehicleProtocol;
        }

        @Override
        public DnVehicleProtocol parse(byte[] byteData) throws IOException,
                JSONException {
            return null;
        }

    }

    /**
     * Builds one Vehicle per entry of vehicles after the top-level rc, errMsg, timestamp and
     * totalCount. Invalid JSON sets the field back to null.
     */
    private void parseTeamVehiclesResult(String result)
            throws UnsupportedEncodingException {
        try {
            mDnVehicleProtocol = new DnVehicleProtocol();
            JSONObject jsonObj = new JSONObject(result);
            mDnVehicleProtocol.setRc(jsonObj.optInt("rc"));
            mDnVehicleProtocol
                    .setErrMsg(jsonObj.optString("errMsg"));
            mDnVehicleProtocol
                    .setTimestamp(jsonObj.optString("timestamp"));
            mDnVehicleProtocol.setTotalCount(jsonObj
                    .optInt("totalCount"));
            // A missing or non-array vehicles key skips the loop and stores an empty list.
            JSONArray jsonArray = jsonObj.optJSONArray("vehicles");
            List<Vehicle> list = new ArrayList<Vehicle>();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonArray_jsonObj = jsonArray.optJSONObject(i);
                    Vehicle item = new Vehicle();
                    // Decimal fields are taken as text and parsed, so "12.3" and 12.3 both give
                    // 12.3f. curDayFuel, curDayMile, fuel, mile and speed follow the same rule.
                    item.setAvgFuel(Float.parseFloat(jsonArray_jsonObj
                            .optString("avgFuel")));
                    // col and onLine are converted with Byte.parseByte and dir with
                    // Short.parseShort, each from the text form of the value.
                    item.setCol(Byte.parseByte(jsonArray_jsonObj
                            .optString("col")));
                    item.setCurDayFuel(Float.parseFloat(jsonArray_jsonObj
                            .optString("curDayFuel")));
                    item.setCurDayMile(Float.parseFloat(jsonArray_jsonObj
                            .optString("curDayMile")));
                    item.setDir(Short.parseShort(jsonArray_jsonObj
                            .optString("dir")));
                    item.setEmployeeName(jsonArray_jsonObj
                            .optString("employeeName"));
                    item.setFuel(Float.parseFloat(jsonArray_jsonObj
                            .optString("fuel")));
                    // lat and lon are read directly as ints, with 0 when missing.
                    item.setLat(jsonArray_jsonObj.optInt("lat"));
                    item.setLon(jsonArray_jsonObj.optInt("lon"));
                    item.setLpn(jsonArray_jsonObj.optString("lpn"));
                    item.setMile(Float.parseFloat(jsonArray_jsonObj
                            .optString("mile")));
                    item.setOnLine(Byte.parseByte(jsonArray_jsonObj
                            .optString("onLine")));
                    item.setSpeed(Float.parseFloat(jsonArray_jsonObj
                            .optString("speed")));
                    item.setGpsTime(jsonArray_jsonObj.optString("gpsTime"));
                    // vid is read as a long, with 0 when missing.
                    item.setVid(jsonArray_jsonObj.optLong("vid"));
                    list.add(item);
                }
            }
            mDnVehicleProtocol.setVehicles(list);
        } catch (JSONException e) {
            e.printStackTrace();
            mDnVehicleProtocol = null;
        }
    }

    /**
     * 解绑车队
     * @param uid
     * @param teamId
     * @param isLeader
     * @param informer
     * @return
     */
    public boolean unbindVehTeam(long uid, String teamId, byte isLeader,
                                   Informer informer) {
        // The body holds uid, teamId and the caller's isLeader byte, which is sent as a number.
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("teamId", teamId);
            json.put("isLeader", isLeader);

            // The monitor time is set before the request, as in the other team-management calls.
            setMonitorTime(MONITOR_TIME);
            // Unbinding posts to unbindVehTeam.do, and the reply goes to UnbindVehTeamParser.
            String url = PrefsSys.getIP() + "unbindVehTeam.do";
            return doRequest(url, null, json, 3, MONITOR_TIME,
                    new UnbindVehTeamParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shares mDnCommonProtocol with CreateTeamParser and JoinTeamParser.
     */
    private class UnbindVehTeamParser extends ParserByte<DnCommonProtocol> {

        @Override
        public DnCommonProtocol parse(String result) throws IOException,
                JSONException {
            // Reset before parsing, so empty text returns null and not an earlier create or join
            // result.
            mDnCommonProtocol = null;
            if (result != null && result.length() > 0) {
                parseUnbindVehTeamResult(result);
            }
            if (mDnCommonProtocol != null) {
                setAckType(0);
            } else {
                setAckType(1);
            }
            return mDnCommonProtocol;
        }

        @Override
        public DnCommonProtocol parse(byte[] byteData) throws IOException,
                JSONException {
            return null;
        }

    }

    /**
     * Keeps only rc, errMsg and timestamp from the reply.
     */
    private void parseUnbindVehTeamResult(String result)
            throws UnsupportedEncodingException {

        try {
            // The object is created before the JSON is read, and the catch below clears it, so
            // invalid text gives ack type 1.
            mDnCommonProtocol = new DnCommonProtocol();
            JSONObject json = new JSONObject(result);
            mDnCommonProtocol.setRc(json.optInt("rc"));
            mDnCommonProtocol.setErrMsg(json.optString("errMsg"));
            mDnCommonProtocol.setTimestamp(json.optString("timestamp"));
        } catch (JSONException e) {
            e.printStackTrace();
            mDnCommonProtocol = null;
        }
    }
}

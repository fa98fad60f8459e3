/*
 * Implements UdpInterface by forwarding each call to UdpUtil, UdpCacheList or NeoLogFile.
 * initTimer and most send calls first check the UDP switch in NeoPreferencesUtils and do nothing
 * when it is off. Timer cancel, cache, id and log-file calls pass through unchecked. Both
 * sendOnlineData methods build a "UserOnline" message whose extra data holds the online session's
 * begin time, end time and id.
 */
package com.velrorex.neoudp.udp;

import android.text.TextUtils;
import android.text.format.Time;

import com.velrorex.neoudp.UdpUtil;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.sharePreferences.NeoPreferencesUtils;
import com.fenlevo.neosdk.contract.udp.UdpInterface;
import com.fenlevo.neosdk.intercept.NeoProvider;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NeoUdpInterface implements UdpInterface {
    @Override
    public void initTimer() {
        if(NeoPreferencesUtils.getUdpSwitch()){
            UdpUtil.initTimer();
        }
    }

    @Override
    public void cancelTimer() {
        UdpUtil.cancelTimer();
    }

    @Override
    public void sendMsgNow(String tag,String content,long sec) {
        if(NeoPreferencesUtils.getUdpSwitch()){
            UdpLocalData neoUdpData = new UdpLocalData(tag, content,sec);
            UdpUtil.sendMsgNow(neoUdpData);
        }
    }

    @Override
    public void sendMsg(String tag, String content) {
        if(NeoPreferencesUtils.getUdpSwitch()){
            UdpLocalData neoUdpData = new UdpLocalData(tag, content);
            UdpUtil.sendMsg(neoUdpData);
        }

    }

    @Override
    public void sendWarnMsg(String tag, String content) {
        if(NeoPreferencesUtils.getUdpSwitch()){
            UdpUtil.sendWarnMsg(tag,content);
        }

    }

    @Override
    public void addItem(String error) {
        UdpCacheList.addItem(error);
    }

    @Override
    public String getRequestId() {
        return UdpUtil.getRequestId();
    }

    @Override
    public void resetInitTime() {
        UdpUtil.resetInitTime();
    }

    @Override
    public void resetUserRequestId() {

        UdpUtil.resetUserRequestId();

    }

    @Override
    public void logFile(String error, String msg) {
        NeoLogFile.logFile(error,msg);
    }

    @Override
    public void uploadFile() {
        NeoLogFile.uploadFile();
    }

    /**
     * Deletes every "neolog" file except today's, whose name is built as in
     * NeoLogFile.checkFileAndDir; on March 5 only "neolog0305.txt" survives. A failed delete is
     * printed and the loop moves on.
     */
    @Override
    public void deleteLogFile() {
        List<File> fileList = NeoLogFile.getFileList();
        if(fileList!=null){
            final Time t = new Time();
            t.setToNow();
            int month = t.month;
            int day = t.monthDay;
            String name = String.format(Locale.ROOT, "neolog%02d%02d.txt", month + 1, day);
            for (int i=0;i<fileList.size();i++){
                //删除别的文件
                try {
                    if(!name.equals(fileList.get(i).getName())){
                        fileList.get(i).delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Skips when the UDP switch is off or the account is empty. The message goes out only when 0 <
     * initTime < now. beginTime is that init time, endTime comes from UdpUtil.getSec(), and
     * onlineId is the user request id. The account is set on the message and also passed to
     * sendMsgNow.
     */
    @Override
    public void sendOnlineData(String account) {
        if(NeoPreferencesUtils.getUdpSwitch()==false){
            return;
        }
        if(TextUtils.isEmpty(account)){
            return;
        }
        NeoLog.d("sendOnlineData:"+account+" "+UdpUtil.getInitTime()+" "+NeoUtils.getTimestamp()+" "+UdpUtil.getUserRequestId());
        UdpLocalData neoUdpData = new UdpLocalData("UserOnline", "");
        neoUdpData.setAccount(account);
        JSONObject data=new JSONObject();
        if(NeoUtils.getTimestamp()>UdpUtil.getInitTime()&&UdpUtil.getInitTime()>0){
            try {
                data.put("beginTime"    ,   UdpUtil.getInitTime());
                data.put("endTime"      ,   UdpUtil.getSec());
                data.put("onlineId"     ,   UdpUtil.getUserRequestId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            neoUdpData.setExtData(data.toString());
            UdpUtil.sendMsgNow(neoUdpData,account);
        }
    }

    /**
     * The UDP switch is not checked here; the method returns early only when NeoProvider has no
     * account. The message keeps the account that UdpLocalData read from preferences.
     */
    @Override
    public void sendOnlineData() {
        if(TextUtils.isEmpty(NeoProvider.getInstance().getAccount())){
            return;
        }
        NeoLog.d("sendOnlineData:"+NeoProvider.getInstance().getAccount()+" "+UdpUtil.getInitTime()+" "+NeoUtils.getTimestamp()+" "+UdpUtil.getUserRequestId());
        UdpLocalData neoUdpData = new UdpLocalData("UserOnline", "");
        JSONObject data=new JSONObject();
        if(NeoUtils.getTimestamp()>UdpUtil.getInitTime()&&UdpUtil.getInitTime()>0){
            try {
                data.put("beginTime"    ,   UdpUtil.getInitTime());
                data.put("endTime"      ,   UdpUtil.getSec());
                data.put("onlineId"     ,   UdpUtil.getUserRequestId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            neoUdpData.setExtData(data.toString());
            UdpUtil.sendMsgNow(neoUdpData);
        }
    }
}

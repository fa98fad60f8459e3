/*
 * Reports a role's level-up to the server in one POST. run reads the logged-in user and takes a
 * timestamp, then builds a plaintext field map and turns it into the data payload with the
 * configured secret and iv. It passes iv + secret through getRSA with the public key to make rka,
 * and posts both alongside a readable subset of the fields. The response code then picks between
 * owner.connectServerSucess and ServersManager.logReproductError. An instance holds only its
 * constructor arguments and keeps no state between runs.
 */
package app.server.http;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.ServersCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import app.shield.download.SignatureUtil;
import org.json.JSONObject;

/**
 * Sends the role's level-up data to the addMyServers endpoint. Success goes to
 * owner.connectServerSucess. Any other code, a zero timestamp and any exception go to
 * ServersManager.logReproductError, each with its own code.
 */
public class LevelUpTask implements Runnable{
	/**
	 * Passed on unchanged to whichever owner method ends the run, on every path including the
	 * catch blocks.
	 */
	public final ServersCallBack callback;
	public final GameData gameData;
	public final String ext;
	public final ServersManager owner;
	public LevelUpTask(final ServersManager owner,final GameData gameData, final String ext, final ServersCallBack callback){
		this.owner=owner;
		this.gameData=gameData;
		this.ext=ext;
		this.callback=callback;
	}
	@Override
	public void run() {
		try {
			// If no user comes back, userInfo.getAccount() below throws a NullPointerException,
			// and the generic catch reports it as 1902015.
			UserInfo userInfo =LoginManager.getInstance().getUserLoginInfo(owner.activity);
			long timeStamp= NeoUtils.getTimes(true);
			// A zero timestamp is reported as 1900006 before any request is built or sent.
			if(timeStamp==0){
				ServersManager.logReproductError(owner,gameData, ext,1900006,"levelUpHttp timeStamp error:getTimestamp is null",callback);
				return;
			}

			HashMap<String, Object> enParams = new HashMap<>();
			enParams.put("opId", NeoData.getInstance().getOpId());
			enParams.put("gameId", NeoData.getInstance().getGameId());
			enParams.put("hashValue",SignatureUtil.getHashValue(owner.activity));
			enParams.put("md5Value",SignatureUtil.getMd5Value(owner.activity));
			enParams.put("account", userInfo.getAccount());
			enParams.put("serverId", gameData.getServerId());
			enParams.put("roleId", gameData.getRoleId());
			enParams.put("ext", ext);
			enParams.put("roleName", gameData.getRoleName());
			enParams.put("deviceId", NeoUtils.getDEVICE_ID(owner.activity));
			enParams.put("timestamp",timeStamp);
			String param = NeoUtils.getJson(enParams);
			// Strips every CR and LF so no line break reaches the request; for example "ab\r\ncd"
			// becomes "abcd". The same cleanup is applied to data and rka.
			String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
			String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
			String data = NeoUtils.getData(param, secret, iv).replaceAll("\r\n|\r|\n", "");
			// The concatenation iv + secret, in that order, goes through getRSA with the
			// configured public key, and the result is sent as rka next to data.
			String rka = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
			// Unlike enParams, this map leaves out hashValue, md5Value, ext and timestamp; those
			// travel only inside data.
			HashMap<String, Object> params = new HashMap<>();
			params.put("opId",NeoData.getInstance().getOpId());
			params.put("gameId",NeoData.getInstance().getGameId());
			params.put("account",userInfo.getAccount());
			params.put("serverId",gameData.getServerId());
			params.put("roleId",gameData.getRoleId());
			params.put("roleName",gameData.getRoleName());
			params.put("deviceId",NeoUtils.getDEVICE_ID(owner.activity));
			params.put("data",data);
			String rest = new HttpResult().dataPost(NeoUrl.addMyServers(),params,data,rka);
			NeoLog.i("levelUpHttp","levelUpHttp result:",rest);
			// A body that is not JSON, or that lacks code, type or msg, makes org.json throw, and
			// the run lands in the generic catch with 1902015.
			JSONObject restJson = new JSONObject(rest);
			int code = restJson.getInt("code");
			int type = restJson.getInt("type");
			String msg = restJson.getString("msg");
			// Any code other than 0, 101 or 104 shows a toast when type is 1, and is then
			// passed to logReproductError with its code.
			if(code==0){
				owner.connectServerSucess(callback);
			}else if(code==101){
				ServersManager.logReproductError(owner,gameData,ext,code,"levelUpHttp error code:"+code+" , msg"+msg,callback);
			}else if(code==104){
				timeStamp=NeoUtils.getTimes(true);
				ServersManager.logReproductError(owner,gameData,ext,code,"levelUpHttp error code:"+code+" , msg"+msg,callback);
			}else{
				if(type==1){
					ToastHelper.toast(owner.activity,"code:"+code+" , msg"+msg);
				}
				ServersManager.logReproductError(owner,gameData,ext,code,"levelUpHttp error code:"+code+" , msg"+msg,callback);
			}
		} catch (SocketTimeoutException e) {
			NeoLog.e("levelUpHttp","levelUpHttp SocketTimeoutException:",e.getLocalizedMessage());
			ServersManager.logReproductError(owner,gameData,ext,1900001,"levelUpHttp SocketTimeoutException:"+e.getMessage(),callback);
		} catch (Exception e) {
			NeoLog.e("levelUpHttp","levelUpHttp Exception:",e.getLocalizedMessage());
			ServersManager.logReproductError(owner,gameData,ext,1902015,"levelUpHttp Exception:"+e.getMessage(),callback);
		}
	}
}

/*
 * Builds the blocked-word lists from a language JSON file and a common word file. It prefers
 * copies downloaded to the slan folder on storage and falls back to bundled assets. Subclasses
 * supply the parsing through parseLanguageWords and parseCommonWords, and they must also be a
 * ShieldFilter, because init casts this. After loading, init can start a ShieldRequestTask with
 * the MD5s of the local files, and that task may download newer files and call init again with the
 * request disabled. init ends by removing duplicates and sorting both lists with LengthComparator.
 */
package app.shield.request;

import android.app.Activity;
import android.content.Context;
import android.util.LruCache;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.module.NeoManager;

import app.core.util.for_.AppHelper;
import app.core.util.for_.LengthComparator;
import app.core.util.for_.ShieldFilter;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 屏蔽词工具
 */
public abstract class ShieldManager {
    /**
     * "***" by default; ShieldRequestTask overwrites it with the server's replaceWords, and init
     * leaves it as it is.
     */
    public String replacement = "***";
    public CopyOnWriteArrayList<String> wordList = new CopyOnWriteArrayList<>();
    public CopyOnWriteArrayList<String> partialWordList = new CopyOnWriteArrayList<>();
    /**
     * Holds at most 30 entries and is replaced with an empty cache on every init.
     */
    public LruCache<String, String> wordCache = new LruCache<>(30);

    public void init(Context context, boolean isInitSensitiveWordHttp) {
        // Fresh lists replace the fields before loading, so code that reads these fields while
        // init runs sees lists that are still being filled.
        wordList = new CopyOnWriteArrayList<>();
        partialWordList = new CopyOnWriteArrayList<>();
        wordCache = new LruCache<>(30);
        NeoLog.i("ShieldManger:init", "______________________ShieldManger init:" , "");
        try {
            String language = AppHelper.getLanguage(context);
            NeoLog.i("ShieldManger:init", "______________________ShieldManger language:" , language);
            // 获取语言包路径
            String lanPath = NeoManager.SD_CARD_PATH + "slan/";
            File lanFile = new File(lanPath, "languageSensitive.txt");
            String jsonString;
            try {
                JSONObject lanJson;
                if (lanFile.exists()) {
                    NeoLog.i("ShieldManger:init", "lanFile.exists" , "");
                    jsonString = NeoUtils.getFileString(lanFile);
                    lanJson = new JSONObject(jsonString);
                } else {
                    NeoLog.i("ShieldManger:init", "!lanFile.exists" , "");
                    // The bundled copy is used until a downloaded file exists at
                    // slan/languageSensitive.txt.
                    jsonString = NeoUtils.getAssetString(context, "fenlevo/slan/languageSensitive.txt");
                    lanJson = new JSONObject(jsonString);
                }
                parseLanguageWords(lanJson, wordList, language);
                // partial_shielding may be a nested object or a JSON string. getString returns its
                // text either way, and that text is parsed again for the same language.
                if (lanJson.has("partial_shielding")) {
                    lanJson = new JSONObject(lanJson.getString("partial_shielding"));
                    parseLanguageWords(lanJson, partialWordList, language);
                }
            } catch (Exception e) {
                // A parse failure here keeps whatever wordList holds so far, and loading continues
                // with the common file.
                e.printStackTrace();
            }

            String mPath = NeoManager.SD_CARD_PATH + "slan/";
            File mFile = new File(mPath, "commonSensitive.txt");

            try {
                String des;
                if (!mFile.exists()) {
                    NeoLog.i("ShieldManger:init", "mFile.exists()" , "");
                    jsonString = NeoUtils.getAssetString(context, "fenlevo/slan/commonSensitive.txt");
                    des = jsonString;
                    // Common words feed both lists, whichever source is read.
                    parseCommonWords(wordList, partialWordList, des);
                } else {
                    NeoLog.i("ShieldManger:init", "common exsi" , "commonSensitive.txt");
                    jsonString = NeoUtils.getFileString(mFile);
                    des = jsonString;
                    parseCommonWords(wordList, partialWordList, des);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Hashes of the on-storage files, not the assets, sent to the server so it can tell
            // whether newer versions exist.
            String localMd5 = NeoUtils.getFileMD5(lanFile);
            String localCommonMd5 = NeoUtils.getFileMD5(mFile);

            if (isInitSensitiveWordHttp) {
                // The context must be an Activity here. Otherwise the cast throws, the outer catch
                // logs it and no request is made, but the lists are still deduplicated and sorted
                // below.
                Activity activity = (Activity) context;
                NeoLog.i("shieldHttp", "shieldHttp in!" , "");
                ThreadUtil.runInSubThread(new ShieldRequestTask(this, activity, localMd5, localCommonMd5));
            }

            NeoLog.i("ShieldManger:init", "ShieldMangerMd5 localMd5:" + localMd5 + "\n" + " commonMd5:" + localCommonMd5, "");
        } catch (Exception e) {
            NeoLog.e("ShieldManger:init", "ShieldManger init ERROR:" , e.getMessage());
        }

        // This cast is outside any try, so if the subclass is not a ShieldFilter it throws to the
        // caller of init.
        ShieldFilter filter = (ShieldFilter) this;
        // Passing through a HashSet drops duplicates and loses order, and the sort below restores
        // an order; e.g. ["ab","ab","x"] becomes two entries.
        wordList = new CopyOnWriteArrayList<>(new HashSet<String>(wordList));
        partialWordList = new CopyOnWriteArrayList<>(new HashSet<String>(partialWordList));

        LengthComparator comparator = new LengthComparator(filter);

        // Each sort has its own catch, so a failure leaves that list deduplicated but unsorted
        // without stopping init.
        try {
            synchronized (this) {
                Collections.sort(wordList, comparator);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            synchronized (this) {
                Collections.sort(partialWordList, comparator);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        NeoLog.i("removeDuplicationByContains", "over lanList size:", String.valueOf(wordList.size()));
        NeoLog.i("ShieldManger:init", "______________________ShieldManger init end:" , wordList.toString());
    }

    public abstract void parseCommonWords(List<String> dstWordList, List<String> dstPartialWordList, String des);

    public abstract void parseLanguageWords(JSONObject lanJson, List<String> dstWordList, String dstLan);
}

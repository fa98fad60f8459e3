/*
 * Filters sensitive words using word lists inherited from ShieldManager, which it fills from JSON.
 * The constructor builds two handler lists; each handler takes text and returns a Pair of a number
 * and text. Checkers give 1 for a hit and 0 otherwise, while filters give 0 and the text with
 * matches replaced by the mask. Both lists start with the same empty-text handler (-1) and the
 * same cache handler (1 with the cached value). Whole words are matched with spaces around them;
 * partial words are matched anywhere in the text.
 */
package app.core.util.for_;

import android.text.TextUtils;
import android.util.Log;

import app.shield.request.DownloaderFactory;
import app.shield.request.Pair;
import app.shield.request.ShieldManager;

import com.fenlevo.neosdk.base.baseutils.NeoLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ShieldFilter extends ShieldManager {

    public static ShieldFilter instance;
    public List<DownloaderFactory> checkers;
    public List<DownloaderFactory> filters;
    public String mask = "!!!~~~@@@@###";

    public ShieldFilter() {
        buildCheckers();
    }

    /**
     * With addSpace false, the message comes back unchanged. Otherwise null or empty gives "", and
     * at most one leading and one trailing space are cut: "  a " gives " a". A lone " " is too
     * short for the leading cut but loses its trailing space, so it gives "".
     */
    public static String trimSpaces(ShieldFilter shieldFilter, String message, boolean addSpace) {
        if (addSpace) {
            try {
                if (TextUtils.isEmpty(message)) {
                    message = "";
                } else {
                    if (message.startsWith(" ") && message.length() > 1) {
                        message = message.substring(1);
                    }
                    if (message.endsWith(" ")) {
                        message = message.substring(0, message.length() - 1);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return message;
    }

    @Override
    public void parseLanguageWords(JSONObject jsonObject, List wordList, String lan) {
        try {
            if (jsonObject.has(lan)) {
                wordList.addAll(splitList(jsonObject.getString(lan)));
            } else if (jsonObject.has("en")) {
                wordList.addAll(splitList(jsonObject.getString("en")));
            }
            if (jsonObject.has("default")) {
                wordList.addAll(splitList(jsonObject.getString("default")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parseCommonWords(List wordList, List partialWordList, String commonStr) {
        try {
            NeoLog.i("arrayList", "ShieldManger common arrayList:", commonStr);
            JSONObject jsonObject = new JSONObject(commonStr);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!"partial_shielding".equals(key)) {
                    wordList.addAll(Arrays.asList(jsonObject.getString(key).split(",")));
                } else {
                    partialWordList.addAll(Arrays.asList(jsonObject.getString(key).split("\\|")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // checkers detect sensitive words, filters replace them with the mask
    public final void buildCheckers() {
        // Gives 1 and the cached replacement when wordCache holds a non-empty value for this exact
        // text; otherwise it gives 0 and the text unchanged.
        DownloaderFactory wordFilter = new DownloaderFactory() {
            @Override
            public Pair<String> createDownloader(String text) {
                String filteredWord = wordCache.get(text);
                if (TextUtils.isEmpty(filteredWord)) {
                    return new Pair<>(0, text);
                } else {
                    return new Pair<>(1, filteredWord);
                }
            }
        };
        DownloaderFactory nullFilter = new DownloaderFactory() {
            @Override
            public Pair<String> createDownloader(String text) {
                // Null or empty text gives -1 and "". Any other text passes through with 0.
                if (TextUtils.isEmpty(text)) {
                    return new Pair<>(-1, "");
                } else {
                    return new Pair<>(0, text);
                }
            }
        };
        checkers = new ArrayList<>();
        checkers.add(nullFilter);
        checkers.add(wordFilter);
        checkers.add(new DownloaderFactory() {
            @Override
            public Pair createDownloader(String text) {
                // Whole-word check: each listed word is padded with spaces, but the text is not.
                // So for "ab", the text "x ab y" is a hit and "ab y" is not. A null list counts as
                // no hit.
                if (wordList != null) {
                    NeoLog.i("onCheck", "ShieldManger onCheck lanList:", String.valueOf(wordList.size()));
                    if (containsWord(ShieldFilter.this,text, wordList, true)) {
                        return new Pair<>(1, "");
                    } else {
                        return new Pair<>(0, "");
                    }
                }
                NeoLog.i("onCheck", "ShieldManger onCheck lanList is null !!!", "");
                return new Pair<>(0, "");
            }
        });
        checkers.add(new DownloaderFactory() {
            @Override
            public Pair createDownloader(String text) {
                // Partial check: words are matched unpadded and case-folded anywhere in the text,
                // so "ab" hits "xABy".
                if (partialWordList != null) {
                    NeoLog.i("onCheck", "ShieldManger onCheck lanList:", String.valueOf(wordList.size()));

                    if (containsWord(ShieldFilter.this, text, partialWordList, false)) {
                        return new Pair<>(1, "");
                    } else {
                        return new Pair<>(0, "");
                    }
                }
                NeoLog.i("onCheck", "ShieldManger onCheck lanList is null !!!", "");
                return new Pair<>(0, "");
            }
        });

        filters = new ArrayList<>();
        filters.add(nullFilter);
        filters.add(wordFilter);
        filters.add(new DownloaderFactory() {
            @Override
            public Pair<String> createDownloader(String text) {
                // Matches on the input padded with spaces, ignoring case. Text with no match comes back
                // as given, e.g. "Hi" gives "Hi".
                if (wordList != null) {
                    boolean isEdit = false;
                    String str = text;
                    str = TextUtils.isEmpty(str) ? "" : " " + str + " ";
                    for (int i = 0; i < wordList.size(); i++) {
                        String w = wordList.get(i);
                        if (!TextUtils.isEmpty(w)) {
                            // Each word is matched literally, ignoring case. The loop repeats because
                            // adjacent matches share a space: in " ab ab ", one replaceAll removes
                            // only the first " ab ".
                            while (str.toLowerCase().contains(normalizeWord(w, true))) {
                                isEdit = true;
                                // replaceAll treats $ and \ in the replacement specially. The mask
                                // holds neither, so it is inserted as written, with the spaces
                                // kept on both sides.
                                Pattern p = Pattern.compile(Pattern.quote(normalizeWord(w, true)), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                                Matcher m = p.matcher(str);
                                str = m.replaceAll(ShieldFilter.this.getMask(true));
                            }
                        }
                    }
                    // Drops the padding only where a mask sits at an end; trimSpaces then cuts any
                    // remaining edge space. Writing M for the mask, "ab c" becomes " ab c ", then
                    // " M c ", then "M c " here, and "M c" after trimming.
                    if (str.startsWith(" " + mask)) {
                        str = str.substring(1);
                    }
                    if (str.endsWith(mask + " ")) {
                        str = str.substring(0, str.length() - 1);
                    }
                    if (isEdit) {
                        str = trimSpaces(ShieldFilter.this, str, true);
                    }
                    return new Pair<>(0, isEdit ? str : text);
                }
                NeoLog.i("checksensitive", "ShieldManger checksensitive lanList is null !!!", "");
                return new Pair<>(0, text);
            }
        });
        filters.add(new DownloaderFactory() {

            @Override
            public Pair<String> createDownloader(String text) {
                if (partialWordList != null) {
                    String str = text;
                    // Null text becomes "" here, so the loop never works on null.
                    str = normalizeWord(str, false);
                    for (int i = 0; i < partialWordList.size(); i++) {
                        String w = partialWordList.get(i);
                        if (!TextUtils.isEmpty(w)) {
                            // Partial words are lowercased for this contains test and matched
                            // literally, ignoring case.
                            if (str.toLowerCase().contains(normalizeWord(w, false).toLowerCase())) {
                                Pattern p = Pattern.compile(Pattern.quote(normalizeWord(w, false)), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                                Matcher m = p.matcher(str);
                                Log.d("debugtag12", w);
                                // Partial hits get the bare mask with no spaces, so "xaby" with
                                // the word "ab" gives "xMy".
                                str = m.replaceAll(ShieldFilter.this.mask);
                            }
                        }
                    }
                    return new Pair<>(0, str);
                }
                NeoLog.i("checksensitive", "ShieldManger checksensitive lanList is null !!!", "");
                return new Pair<>(0, text);
            }
        });
    }

    /**
     * Splits on commas with no trimming, so "a, b" gives "a" and " b". String.split drops trailing
     * empty entries.
     */
    public final List<String> splitList(String str) {
        NeoLog.i("toList", "ShieldManger lan toList:", str);
        List<String> wordList = new ArrayList<>();
        wordList.addAll(Arrays.asList(str.split(",")));
        return wordList;
    }

    /**
     * Lowercases the text and each word, and stops at the first word found in the text. With pad
     * true, that word needs a space on each side of it. Empty words are skipped.
     */
    public static boolean containsWord(ShieldFilter shieldFilter, String text, List<String> wordList, boolean pad) {
        boolean isBad = false;
        for (int j = 0; j < wordList.size(); j++) {
            String word = wordList.get(j);
            if (!TextUtils.isEmpty(word.toLowerCase(Locale.ROOT))) {
                if (text.toLowerCase().contains(shieldFilter.normalizeWord(word.toLowerCase(), pad))) {
                    isBad = true;
                    break;
                }
            }
        }
        return isBad;
    }

    /**
     * Only the padded form is lowercased: "Ab" gives " ab " when padded and "Ab" unpadded. Null or
     * empty gives "".
     */
    public final String normalizeWord(String word, boolean pad) {
        if (TextUtils.isEmpty(word)) {
            return "";
        } else {
            if (pad) {
                return " " + word.toLowerCase() + " ";
            } else {
                return word;
            }
        }
    }


    /**
     * The padded mask takes the place of a padded word, so the spaces around the match survive.
     */
    public String getMask(boolean pad) {
        if (pad) {
            return " " + mask + " ";
        } else {
            return mask;
        }
    }

    /**
     * Created on first call; the constructor builds both handler lists.
     */
    public static ShieldFilter getInstance() {
        if (instance == null) {
            instance = new ShieldFilter();
        }
        return instance;
    }

}

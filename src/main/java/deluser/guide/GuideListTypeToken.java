package deluser.guide;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Gson type token for the list of guide items. */
public class GuideListTypeToken extends TypeToken<List<DialogItem>> {
    /**
     * The argument is ignored. Gson only needs the captured List<DialogItem> type.
     */
    public GuideListTypeToken(GuideListCallback callback) {
    }
}

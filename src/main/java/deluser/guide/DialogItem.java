/*
 * Gson-mapped dialog entry whose fields are filled from the JSON keys named in @SerializedName and
 * read through getters. getUrl chooses the link to open: location first, then specificationUrl,
 * otherwise an empty string.
 */
package deluser.guide;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class DialogItem {
    @SerializedName("button")
    private String button; // 按钮信息

    @SerializedName("id")
    private Integer id;

    @SerializedName("location")
    private String location;

    @SerializedName("option")
    private String option;

    @SerializedName("specificationUrl")
    private String specificationUrl; // 规范html


    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }

    public String getButton() {
        return button;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike; e.g. location "" and specificationUrl "a.html"
     * gives "a.html". The result is never null.
     */
    public String getUrl() {
        if (!TextUtils.isEmpty(location)) {
            return location;
        } else if (!TextUtils.isEmpty(specificationUrl)) {
            return specificationUrl;
        } else {
            return "";
        }
    }

    public String getOption() {
        return option;
    }

    public String getLocation() {
        return location;
    }

    public String getSpecificationUrl() {
        return specificationUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }
}

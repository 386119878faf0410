/*
 * Builds a product-lookup result from a downstream JSON message. The inherited parse handles the
 * shared header fields. Then the body, given either as an object or as a JSON string, is copied
 * field by field into a Body holding the product id, name, links, brand, vendor, price and class3
 * number. Errors in the JSON handling are logged, and the same instance is returned regardless.
 */
package com.jd.platform.sdk.message.receive;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

public class TcpDownIqProductGetResult extends BaseMessage {
    public static class Body implements Serializable {
        private static final long serialVersionUID = 1L;
        public String venderId;
        public int class3;
        public String url;
        public String name;
        public String imgUrl;
        public String pid;
        public String price;
        public String brand;

        @Override
        public String toString() {
            return "Body [pid=" + pid + ", name=" + name + ", url=" + url
                   + ", imgUrl=" + imgUrl + ", brand=" + brand + ", class3="
                   + class3 + ", venderId=" + venderId + ", price=" + price
                   + "]";
        }
    }
    private static final String TAG = TcpDownIqProductGetResult.class.getSimpleName();
    private static final long serialVersionUID = 1L;

    public Body body;

    @Override
    public String toString() {
        return "TcpDownIqProductGetResult [body=" + body + ", id=" + id
               + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type="
               + type + ", ver=" + ver + ", mid=" + mid + ", mgid=" + gid + "]";
    }

    @Override
    public BaseMessage parse(String jsonStr) {
        super.parse(jsonStr);
        // This local named body shadows the field: this.body below is the field, while plain body
        // is the JSON object being read.
        JSONObjectProxy json, body = null;
        try {
            json = new JSONObjectProxy(jsonStr);
            /** 第一级 */
            try {
                // When body is not readable as an object, the fallback parses its string form; an
                // empty string leaves this.body unset.
                body = json.getJSONObject("body");
            }
            catch (Exception e) {
                String value = json.getStringOrNull("body");
                if (!TextUtils.isEmpty(value)) {
                    body = new JSONObjectProxy(value);
                }
            }
            if (body != null) {
                // The Body is attached before any field is read, so an exception midway leaves it
                // partly filled.
                this.body = new Body();
                this.body.pid = body.getStringOrNull("pid");
                this.body.name = body.getStringOrNull("name");
                this.body.url = body.getStringOrNull("url");
                this.body.imgUrl = body.getStringOrNull("imgUrl");
                this.body.brand = body.getStringOrNull("brand");
                // class3 is the only numeric field, and price stays a string exactly as received.
                this.body.class3 = body.getIntOrNull("class3");
                this.body.venderId = body.getStringOrNull("venderId");
                this.body.price = body.getStringOrNull("price");
            }
        }
        catch (Exception e) {
            // Parsing errors end here without rethrowing, so the caller still receives this.
            Log.e(TAG, e.getMessage());
        }
        return this;
    }
}

/*
 * Text helpers for chat content: turning emoticon img tags into short codes, decoding a fixed set
 * of HTML entities, measuring and checking lengths, styling error text, parsing hex strings and
 * building message ids. On the emoticon path, getCharSequence matches each img tag and passes its
 * src URL to getFace. getFace takes the file name after the last slash and looks it up in the
 * emoticon table through getFaceCode. getOriginalCharSequence chains that with replaceHtmlChars.
 */
package com.jd.thirdpart.im.ui.util;

import android.text.Html;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符相关的操作
 *
 */

public final class StringUtils {

    /**
     * Matches one character in the range U+4E00 to U+9FA5; isChinese needs the whole string to be
     * that single character.
     */
    private static final String regEx = "[\\u4e00-\\u9fa5]";

    /**
     * Group 1 captures from the first "http" up to the next double quote, so the src value must
     * start with http and be followed by a double quote to match.
     */
    public static final String IMG_REGEX = "<img.*?src=.*?(http.*?)\".*?>";
    public static final String MULTI_IMG_REGEX = "<a.*?href=.*?(http.*?)\".*?><img.*?/></a>?";
    /**
     * Keys are emoticon image file names and values are the codes that replace their img tags;
     * names not listed here map to an empty string.
     */
    private static final HashMap<String, String> _EmotionsMap = new HashMap<String, String>();

    static {
        _EmotionsMap.put("feidian.gif", "#E-口罩");
        _EmotionsMap.put("good.gif", "#E-很棒");
        _EmotionsMap.put("gift.gif", "#E-礼物");
        _EmotionsMap.put("sleepy.gif", "#E-瞌睡");
        _EmotionsMap.put("wenhao.gif", "#E-问号");
        _EmotionsMap.put("pride.gif", "#E-傲慢");
        _EmotionsMap.put("deyi.gif", "#E-得意");
        _EmotionsMap.put("tear.gif", "#E-衰样");
        _EmotionsMap.put("cafe.gif", "#E-咖啡");
        _EmotionsMap.put("fankun.gif", "#E-犯困");
        _EmotionsMap.put("kuku.gif", "#E-酷酷");
        _EmotionsMap.put("victory.gif", "#E-胜利");
        _EmotionsMap.put("suprise.gif", "#E-惊讶");
        _EmotionsMap.put("titter.gif", "#E-偷笑");
        _EmotionsMap.put("liulei.gif", "#E-流泪");
        _EmotionsMap.put("sad.gif", "#E-悲伤");
        _EmotionsMap.put("bird.gif", "#E-飞鸟");
        _EmotionsMap.put("cigarette.gif", "#E-大兵");
        _EmotionsMap.put("hit.gif", "#E-击打");
        _EmotionsMap.put("sweat.gif", "#E-流汗");
        _EmotionsMap.put("mad.gif", "#E-疯狂");
        _EmotionsMap.put("kulo.gif", "#E-骷髅");
        _EmotionsMap.put("angry.gif", "#E-愤怒");
        _EmotionsMap.put("handshake.gif", "#E-握手");

        _EmotionsMap.put("pick.gif", "#E-猪猪");
        _EmotionsMap.put("cry.gif", "#E-大哭");
        _EmotionsMap.put("huffy.gif", "#E-怒火");
        _EmotionsMap.put("bulle.gif", "#E-灯泡");
        _EmotionsMap.put("sun.gif", "#E-太阳");
        _EmotionsMap.put("kiss.gif", "#E-香吻");
        _EmotionsMap.put("shutup.gif", "#E-闭嘴");
        _EmotionsMap.put("time.gif", "#E-时间");
        _EmotionsMap.put("shy.gif", "#E-害羞");
        _EmotionsMap.put("weixiao.gif", "#E-微笑");
        _EmotionsMap.put("biggrin.gif", "#E-憨笑");
        _EmotionsMap.put("cake.gif", "#E-蛋糕");
        _EmotionsMap.put("curse.gif", "#E-咒骂");
        _EmotionsMap.put("hug.gif", "#E-拥抱");
        _EmotionsMap.put("cole.gif", "#E-可乐");
        _EmotionsMap.put("piezui.gif", "#E-撇嘴");
        _EmotionsMap.put("fadai.gif", "#E-发呆");
        _EmotionsMap.put("loveliness.gif", "#E-可爱");
        _EmotionsMap.put("fendou.gif", "#E-奋斗");
        _EmotionsMap.put("call.gif", "#E-电话");
        _EmotionsMap.put("football.gif", "#E-足球");
        _EmotionsMap.put("lemon.gif", "#E-柠檬");
        _EmotionsMap.put("funk.gif", "#E-惊恐");
        _EmotionsMap.put("ganga.gif", "#E-尴尬");
        _EmotionsMap.put("hungry.gif", "#E-饥饿");
        _EmotionsMap.put("xinggan.gif", "#E-色色");
        _EmotionsMap.put("rice.gif", "#E-米饭");
        _EmotionsMap.put("bye.gif", "#E-拜拜");
        _EmotionsMap.put("tongue.gif", "#E-调皮");
        _EmotionsMap.put("lol.gif", "#E-奸笑");
        _EmotionsMap.put("baiyan.gif", "#E-白眼");
        _EmotionsMap.put("flower.gif", "#E-花朵");
        _EmotionsMap.put("happy.gif", "#E-高兴");
        _EmotionsMap.put("otu.gif", "#E-呕吐");
        _EmotionsMap.put("shocked.gif", "#E-震惊");
        _EmotionsMap.put("dizzy.gif", "#E-眩晕");
    }

    private static final Pattern IMG_PATTERN = Pattern.compile(IMG_REGEX);
    public static final Pattern MULTI_IMG_PATTERN = Pattern.compile(MULTI_IMG_REGEX);


    /**
     * 将内容中的表情img标签替换为表情代码
     *
     * @param content 原始内容
     * @return 替换后的内容
     */
    public static String getCharSequence(String content) {
        String newContent = content;
        Matcher matcher = IMG_PATTERN.matcher(newContent);
        // Without any img tag the input is returned unchanged; content must be non-null because
        // the matcher is built first.
        if (newContent.indexOf("<img") >= 0) {
            StringBuilder builder = new StringBuilder();
            int lastStart = 0;
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();

                String text = matcher.group(1);
                if (lastStart != start) {
                    builder.append(newContent.subSequence(lastStart, start));
                }
                lastStart = end;

                builder.append(getFace(text));
            }
            if (lastStart < newContent.length()) {
                builder.append(newContent.substring(lastStart));
            }
            newContent = builder.toString();
        }
        return newContent;
    }

    private static String getFace(String text) {
        // lastIndexOf returns -1 when there is no slash, so the sum is 0 and newText stays null,
        // which getFaceCode turns into an empty string.
        int lastIndext = text.lastIndexOf('/') + 1;
        String newText = null;

        if (lastIndext > 0) {
            newText = text.substring(lastIndext);
        }
        return getFaceCode(newText);

    }

    // 获取img标签里的src
    public static String getSingleImageResource(String imageTag) {
        // Falls back to the whole input when no img tag matches.
        String result = imageTag;
        Matcher matcher = IMG_PATTERN.matcher(imageTag);
        if (matcher.find()) {
            result = matcher.group(1);
        }
        return result;
    }


    private static String getFaceCode(String text) {
        String result = "";
        if (!TextUtils.isEmpty(text)) {
            if (_EmotionsMap.containsKey(text)) {
                result = _EmotionsMap.get(text);
            }
        }
        return result;
    }

    /**
     * 处理html的代码符
     *
     * @param str 待处理的字符串
     */
    public static String replaceHtmlChars(String str) {
        if (str == null)
            return null;
        // Each entity is replaced across the whole string in turn, in HashMap order, which is
        // unspecified. A later replacement can act on text made by an earlier one, so for input
        // such as "&amp;lt;" the result depends on whether "&amp;" or "&lt;" is replaced first.
        for (Iterator<Map.Entry<String, String>> iter = htmlCharMap
                .entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry<String, String> entry = iter.next();
            str = str.replace(entry.getKey(), entry.getValue());
        }
        return str;
    }

    private static HashMap<String, String> htmlCharMap;

    static {
        htmlCharMap = new HashMap<String, String>();
        htmlCharMap.put("&nbsp;", " ");
        htmlCharMap.put("&lt;", "<");
        htmlCharMap.put("&gt;", ">");
        htmlCharMap.put("&amp;", "&");
        htmlCharMap.put("&ldquo;", "“");
        htmlCharMap.put("&rdquo;", "”");
        htmlCharMap.put("&apos;", "\\");
        htmlCharMap.put("&quot;", "\"");
    }

    /**
     * @param content 原始内容
     * @return 得到带表情的原始样式
     */
    public static String getOriginalCharSequence(String content) {
        return replaceHtmlChars(getCharSequence(content));
    }


    /**
     * 检查字符串长度
     *
     * @param str    原始字符串
     * @param length 最大长度
     */
    public static boolean checkStringLength(String str, int length) {
        // Null or empty input fails, as does text longer than length; for example "abc" with
        // length 3 passes and with length 2 fails.
        if (TextUtils.isEmpty(str) || str.length() > length) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * 设置成错误样式的文本
     */
    public static CharSequence getErrorText(final String text) {
        // The text is inserted as-is, so any markup it holds is parsed by Html.fromHtml along with
        // the font tag.
        final String COLOR_ERROR = "#cc0000";
        StringBuilder builder = new StringBuilder();
        builder.append("<font color=");
        builder.append(COLOR_ERROR);
        builder.append('>');
        builder.append(text);
        builder.append("</font>");
        return Html.fromHtml(builder.toString());
    }

    /**
     * 转成16进制的  byte 对象
     *
     * @param input 输入字符串
     * @return 字节的byte
     */
    public static byte[] toByteArray(String input) {
        // Two hex digits make one byte, high nibble first, and an odd trailing digit is ignored.
        // For example "1aff" gives 0x1a (1<<4 | 10 = 26) and 0xff, which as a signed byte is -1.
        byte[] bytes = new byte[input.length() / 2];
        for (int i = 0, j = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((Character.digit(input.charAt(j++),
                    16) << 4) | Character.digit(input.charAt(j++), 16));
        }
        return bytes;
    }

    private static boolean isChinese(String str) {
        // The pattern is compiled on every call, which means once per character when called from
        // getLength.
        Pattern p3 = Pattern.compile(regEx);
        Matcher m = p3.matcher(str);
        return m.matches();
    }

    /**
     * 获取字符串长度的，中文字符计为2
     */
    public static int getLength(CharSequence lastContent) {
        int strLength = 0;
        // Counts per char: "ab中" gives 1 + 1 + 2 = 4, and characters outside the CJK range,
        // including full-width punctuation, count as 1.
        for (int i = 0; i < lastContent.length(); i++) {
            char ch = lastContent.charAt(i);
            if (isChinese(String.valueOf(ch))) {
                strLength += 2;
            } else {
                strLength++;
            }
        }
        return strLength;
    }


    public static String createMsgId(String msgTo) {
        StringBuilder builder = new StringBuilder();
        // The id is the target's hash code, a dash and the current time in milliseconds; for
        // example "a" gives "97-" followed by the time. Two calls for the same target within one
        // millisecond produce the same id.
        builder.append(msgTo.hashCode());
        builder.append('-');
        builder.append(String.valueOf(System.currentTimeMillis()));
        return builder.toString();
    }

    /**
     * 判断 字符中是否含有全角字符
     */
    public static boolean hasFullChar(String str) {
        // getBytes uses the platform default charset, so any character encoded in more than one
        // byte, not only full-width ones, makes the lengths differ and returns true.
        int formatLen = str.getBytes().length;
        int oriLen = str.length();
        if (formatLen != oriLen) {
            return true;
        }
        return false;
    }
}

/*
 * Static helpers for an Android app: network status checks, touch hit-testing, image size probing,
 * sticker-text parsing, lookups of cities and countries in JSON files bundled as assets, distance
 * and number formatting, a small popup, and an emulator check. Every asset lookup goes through
 * readAssets and re-reads and re-parses its file on each call; nothing is cached. When reading or
 * parsing fails, the lookups return an empty string, null or an empty list rather than throwing.
 * None of the methods reads the class's own static fields. Several depend on ApplicationLike for
 * the application context, the current coordinates and the user remark map.
 */
package com.evbevio.cyrivel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.services.core.PoiItem;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.City;
import com.evbevio.cyrivel.model.CitySpell;
import com.evbevio.cyrivel.model.Country;
import com.evbevio.cyrivel.model.SecondTagDB;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    public static final String PIC_SIGN = "<image>";

    private static List<SecondTagDB> tagDb = new ArrayList<>();

    /**
     * Treats a missing active network as unavailable. Otherwise it returns the negation of
     * NetworkInfo.isAvailable().
     */
    public static boolean isNetworkUnavailable(Context context) {

        NetworkInfo networkInfo = getNetworkInfo(context);

        if (networkInfo != null) {
            return !networkInfo.isAvailable();
        } else {
            return true;
        }
    }

    /**
     * Same rule as the Context overload, but it uses the application context from ApplicationLike,
     * so it can be called without an Activity.
     */
    public static boolean isNetworkUnavailable() {

        Context context = ApplicationLike.getApplicationContext();
        NetworkInfo networkInfo = getNetworkInfo(context);

        if (networkInfo != null) {
            return !networkInfo.isAvailable();
        } else {
            return true;
        }
    }

    /**
     * Returns null when the device has no active network; both isNetworkUnavailable overloads rely
     * on this null to mean "offline".
     */
    private static NetworkInfo getNetworkInfo(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * Does nothing unless external storage is mounted. mkdirs also creates the missing parent
     * folders, and its boolean result is ignored, so a failure to create them goes unreported.
     */
    public static void createSDCardDir() {
        //判断是否有外存卡
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            //获取sdcard的路径：外存目录
            String path = Environment.getExternalStorageDirectory().getPath() + "/Cyrivel/Record/";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    /**
     * 判断点击事件是不是落在 view 中
     */
    public static boolean isTouchEventInView(MotionEvent ev, View view) {
        // The view's box is taken in window coordinates from getLocationInWindow, so the event's
        // X/Y must be in the same window frame for the test to be meaningful. All four edges are
        // inclusive, and the size comes from the last measure pass.
        if (ev == null || view == null) return false;

        int[] viewLocations = new int[2];
        view.getLocationInWindow(viewLocations);

        int left = viewLocations[0];
        int top = viewLocations[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();

        return ev.getY() >= top && ev.getY() <= bottom && ev.getX() >= left
                && ev.getX() <= right;
    }

    /**
     * 给定图片文件 返回图片的宽 高 单位px
     */
    public static HashMap<String, Object> getImageWithAndHeight(File file) {
        // inJustDecodeBounds makes BitmapFactory read only the image header, so no pixel memory is
        // allocated. If decoding fails, outWidth/outHeight come back as -1. A path that is not a
        // regular file gets a fixed 200x200 default instead.
        HashMap<String, Object> map = new HashMap<>();
        if (file.isFile()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            map.put("width", options.outWidth);
            map.put("height", options.outHeight);
        } else {
            map.put("width", 200);
            map.put("height", 200);
        }
        return map;
    }

    public static HashMap<String, Integer> getImageWH(File file) {
        // Same logic as getImageWithAndHeight, but typed as Integer values so callers need no
        // cast.
        HashMap<String, Integer> map = new HashMap<>();
        if (file.isFile()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            map.put("width", options.outWidth);
            map.put("height", options.outHeight);
        } else {
            map.put("width", 200);
            map.put("height", 200);
        }
        return map;
    }

    /**
     * 解析输入的字符串
     */
    public static SpannableStringBuilder handler(String str) {
        // An empty or null input becomes a single space, so the builder is never empty.
        if (TextUtils.isEmpty(str)) {
            str = " ";
        }
        // The text itself is left unchanged. Each match of "[" + one or more CJK ideographs + "]",
        // for example "[微笑]", only gets a span object attached over its range.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps characters inserted at either edge outside the span.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(str);
        //正则表达式，用于判断输入的是否是表情数据
        String regexFace = "(\\[)[\\u4e00-\\u9fa5]+(\\])";
        //找到匹配字符串
        Pattern pattern = Pattern.compile(regexFace);
        //新建一个正则匹配器，用于检测字符串中的表情文字
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            stringBuilder.setSpan("[表情]", matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        return stringBuilder;
    }

    public static String isGif(String str) {
        // There are three distinct outcomes: null for empty input, "" when no listed sticker name
        // appears, and otherwise the value EmotionMap.textToGif maps the first match to, which can
        // itself be null if the map lacks that key.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String regex = "\\[王小花打电话\\]|\\[王小花高兴\\]|\\[王小花欢呼\\]|\\[王小花困\\]|\\[王小花伤心\\]|\\[王小花生气\\]|\\[王小花偷看\\]|\\[王小花无聊\\]|\\[王小花喜欢\\]|\\[王小花悠闲\\]|\\[王小花害怕\\]|\\[小熊嘚瑟\\]|\\[小熊坏笑\\]|\\[小熊亲亲\\]|\\[小熊伤心\\]|\\[小熊生气\\]|\\[小熊睡觉\\]|\\[小熊无视\\]|\\[小熊无语\\]";
        //找到匹配字符串
        Pattern pattern = Pattern.compile(regex);
        //新建一个正则匹配器，用于检测被检测的字符串中是否存在规定的 gif 图片
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            str = matcher.group();
            String gifRes = EmotionMap.textToGif.get(str);
            return gifRes;
        }
        return "";
    }

    /**
     * 获取整形版本号
     */
    public static int getVersionInteger() {
        // Builds the number by deleting the dots from the version name, e.g. "1.2.3" gives 123 and
        // "1.10.0" gives 1100. An empty name, or one that is not purely digits once the dots are
        // removed, yields 0.
        String versionName = Utils.getInstance().getVersionName(ApplicationLike.getApplicationContext());
        int versionInteger;
        if (TextUtils.isEmpty(versionName)) {
            versionInteger = 0;
        } else {
            try {
                versionInteger = Integer.parseInt(versionName.replace(".", ""));
            } catch (Exception e) {
                versionInteger = 0;
            }
        }
        return versionInteger;
    }


    /**
     * 获取所有的国家
     */
    public static List<Country> getAllCountry() {
        // The asset is parsed with fastjson into Country objects. A null result is replaced by an
        // empty list so callers can iterate without a check.
        String strResult = readAssets("all_country.txt", ApplicationLike.getApplicationContext());
        List<Country> countryList = JSON.parseArray(strResult, Country.class);
        if (countryList == null) {
            countryList = new ArrayList<>();
        }
        return countryList;
    }

    /**
     * 根据城市编码获取城市名
     */
    public static String getCitySpellByCityCode(String cityCode) {
        // Does a linear scan of cityspell.txt and returns the name of the first entry whose
        // city_code equals the argument exactly. An empty code, or no match, gives "".
        String cityName = "";
        if (TextUtils.isEmpty(cityCode)) {
            return cityName;
        }
        String strResult = readAssets("cityspell.txt", ApplicationLike.getApplicationContext());

        List<CitySpell> spellList = JSON.parseArray(strResult, CitySpell.class);

        for (CitySpell spell : spellList) {
            if (cityCode.equals(spell.getCity_code())) {
                cityName = spell.getName();
                break;
            }
        }

        return cityName;
    }

    /**
     * 根据城市编码获取城市
     */
    public static City getCityByCityCode(String cityCode) {
        // citys.txt is a JSON array of groups, each holding a "Cities" array of objects with city,
        // post_code and city_code. The first city whose city_code equals the argument is copied
        // into a new City. No match or a parse error gives null.
        if (TextUtils.isEmpty(cityCode)) {
            return null;
        }
        try {
            String json = readAssets("citys.txt", ApplicationLike.getApplicationContext());
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                JSONArray cities = jsonObject.optJSONArray("Cities");
                for (int j = 0; j < cities.length(); j++) {
                    JSONObject ct = cities.getJSONObject(j);
                    String code = ct.optString("city_code");
                    if (cityCode.equals(code)) {
                        City city = new City();
                        city.setCity(ct.optString("city"));
                        city.setPost_code(ct.optString("post_code"));
                        city.setCity_code(ct.optString("city_code"));
                        return city;
                    }
                }
            }
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据城市邮政编码获取城市
     */
    public static City getCityByPostCode(String postCode) {
        // Same walk over citys.txt as getCityByCityCode, but matched on post_code.
        // TextUtils.equals is null-tolerant on both sides.
        if (TextUtils.isEmpty(postCode)) {
            return null;
        }
        try {
            String json = readAssets("citys.txt", ApplicationLike.getApplicationContext());
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                JSONArray cities = jsonObject.optJSONArray("Cities");
                for (int j = 0; j < cities.length(); j++) {
                    JSONObject ct = cities.getJSONObject(j);
                    String code = ct.optString("post_code");
                    if (TextUtils.equals(postCode, code)) {
                        City city = new City();
                        city.setCity(ct.optString("city"));
                        city.setPost_code(ct.optString("post_code"));
                        city.setCity_code(ct.optString("city_code"));
                        return city;
                    }
                }
            }
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据 poiItem 获取城市，找不到时使用 defaultName 作为城市名
     */
    public static City getCityByCityCode(PoiItem poiItem, String defaultName) {
        // The ad codes "TW" and "HK" bypass the asset lookup and get a City whose post code and
        // city code are both that region code. Any other POI is looked up by its city code. If
        // nothing is found, the fallback City has empty codes and defaultName as its name (or ""
        // when that is empty), so the result is never null.
        City city;
        if (TextUtils.equals("TW", poiItem.getAdCode())) {
            city = new City("TW", "TW", "台湾");
        } else if (TextUtils.equals("HK", poiItem.getAdCode())) {
            city = new City("HK", "HK", "香港");
        } else {
            city = CommonUtils.getCityByCityCode(poiItem.getCityCode());
            if (city == null) {
                city = new City("", "", TextUtils.isEmpty(defaultName) ? "" : defaultName);
            }
        }
        return city;
    }

    /**
     * 根据cityName获取postcode
     */
    public static String getPostCodeFromJson(String cityName) {
        if (TextUtils.isEmpty(cityName)) {
            return "";
        }
        try {

            // Drops one trailing "市" so that, for example, "北京市" also matches an entry stored as
            // "北京". Both the original and the stripped name are compared, ignoring case.
            final String city = cityName.replaceAll("市$", "");

            String json = readAssets("citys.txt", ApplicationLike.getApplicationContext());
            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // getJSONArray throws when a group has no "Cities" key. That JSONException ends
                // the whole search, and the method returns "".
                JSONArray cities = jsonObject.getJSONArray("Cities");

                for (int j = 0; j < cities.length(); j++) {
                    JSONObject ct = cities.getJSONObject(j);

                    String name = "";
                    if (ct.has("city")) {
                        name = ct.getString("city");
                    }

                    String postCode = "";
                    if (ct.has("post_code")) {
                        postCode = ct.getString("post_code");
                    }

                    if (cityName.equalsIgnoreCase(name) || city.equalsIgnoreCase(name)) {
                        return postCode;
                    }
                }
            }

            // When no Chinese city matches, the original name is tried against country.txt, so the
            // result may be a country code rather than a city post code.
            return getOtherCountryPostCodeFromJson(cityName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 根据cityName获取中国的postcode
     */
    public static String getPostCodeFromJsonInChina(String cityName) {
        // Same matching rules as getPostCodeFromJson, but with no fallback to country.txt: an
        // unmatched name returns "".
        if (TextUtils.isEmpty(cityName)) {
            return "";
        }
        try {

            final String city = cityName.replaceAll("市$", "");

            String json = readAssets("citys.txt", ApplicationLike.getApplicationContext());
            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                JSONArray cities = jsonObject.getJSONArray("Cities");

                for (int j = 0; j < cities.length(); j++) {
                    JSONObject ct = cities.getJSONObject(j);

                    String name = "";
                    if (ct.has("city")) {
                        name = ct.getString("city");
                    }

                    String postCode = "";
                    if (ct.has("post_code")) {
                        postCode = ct.getString("post_code");
                    }

                    if (cityName.equalsIgnoreCase(name) || city.equalsIgnoreCase(name)) {
                        return postCode;
                    }
                }
            }

            return "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 根据countryname查询postCode
     */
    private static String getOtherCountryPostCodeFromJson(String country) {
        // Matches by substring in both directions, so "中国大陆" and "中国" match each other. An entry
        // with an empty or missing cn_name matches any input, because every string contains "".
        // The first match wins, so file order decides ties.
        if (TextUtils.isEmpty(country)) {
            return "";
        }
        try {
            String json = readAssets("country.txt", ApplicationLike.getApplicationContext());
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String cnName = jsonObject.optString("cn_name");
                if (country.contains(cnName) || cnName.contains(country)) {
                    return jsonObject.optString("country_code");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 根据countrycode获取国家中文名
     */
    public static String getCountryByShortName(String code) {
        // This is the reverse of getOtherCountryPostCodeFromJson: it matches country_code exactly
        // and returns cn_name. A null code matches nothing, and no match gives "".
        try {
            String json = readAssets("country.txt", ApplicationLike.getApplicationContext());
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String cnCode = jsonObject.optString("country_code");
                if (TextUtils.equals(code, cnCode)) {
                    return jsonObject.optString("cn_name");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 读取文件
     */
    public static String readAssets(String fileName, Context context) {
        // Reads the asset line by line and appends "\n" after every line, including the last,
        // which normalises line endings. Any exception yields "". The JSON callers then fail to
        // parse that "" and fall through to their own empty result.
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            StringBuffer result = new StringBuffer();
            while ((line = bufReader.readLine()) != null) {
                result.append(line).append("\n");
            }
            inputReader.close();
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * 根据经纬度求距离
     */
    public static double Distance(double lng1, double lat1, double lng2, double lat2) {
        // Uses the haversine formula on a sphere. Note the argument order is longitude before
        // latitude. For two points one degree of latitude apart on the same meridian, a ≈ 0.017453
        // rad, s = 2·asin(sin(a/2)) = a, and a × 6378137 ≈ 111319 m.
        double radLat1 = (lat1 * Math.PI / 180.0);
        double radLat2 = (lat2 * Math.PI / 180.0);
        double a = radLat1 - radLat2;
        double b = (lng1 * Math.PI / 180.0) - (lng2 * Math.PI / 180.0);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * 6378137.0;// 取WGS84标准参考椭球中的地球长半径(单位:m)
        return s;
    }

    /**
     * 将图片保存为本地文件
     */
    public static File saveBitmapToFile(Bitmap bitmap, File file) throws IOException {
        // Any existing file is removed through FileUtils and then recreated empty, so the JPEG is
        // never appended to old content.
        if (file.exists()) {
            FileUtils.deleteFile(ApplicationLike.getApplicationContext(), file);
        }
        file.createNewFile();
        // The JPEG is written at quality 100. The finally block closes the stream even if compress
        // or flush throws, and an IOException still propagates to the caller.
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } finally {
            bos.close();
        }
        return file;
    }

    /**
     * 处理备注信息
     */
    public static String handlRemark(String id) {
        String remark = "";
        // Returns "" when the remark map is empty, when the id is null or empty, or when the id
        // has no entry. Otherwise it returns the mapped value, which may itself be null or empty.
        if (ApplicationLike.staticUserRemarkMap.size() > 0 && null != id && !id.isEmpty()) {
            if (ApplicationLike.staticUserRemarkMap.containsKey(id)) {
                remark = ApplicationLike.staticUserRemarkMap.get(id);
            }
        }
        return remark;
    }

    /**
     * 处理备注信息，无备注时返回 name
     */
    public static String handlRemark(String id, String name) {
        // Any empty or null remark falls back to name, so a blank remark never hides the display
        // name.
        String remark = handlRemark(id);
        if (TextUtils.isEmpty(remark)) {
            return name;
        } else {
            return remark;
        }
    }


    /**
     * 判断是否是模拟器
     */
    public static boolean checkEmulator(Context context) {
        // The checks run in order, and the first true result returns immediately. Device IDs,
        // IMSI, known emulator files, operator name and phone number come first, then pipe and
        // QEMU driver files. Finally, Build.BOARD is compared, ignoring case, with a fixed board
        // name.
        if (AntiEmulator.CheckDeviceIDS(context) || AntiEmulator.CheckImsiIDS(context)
                || AntiEmulator.CheckEmulatorFiles()
                || AntiEmulator.CheckOperatorNameAndroid(context) || AntiEmulator.CheckPhoneNumber(context))
            return true;
        if (AntiEmulator.checkPipes() || AntiEmulator.checkQEmuDriverFile())
            return true;
        if ("nox".equalsIgnoreCase(Build.BOARD))
            return true;
        return false;
    }

    public static List<City> getAssetsLocationCityList() {
        // Flattens every group of citys.txt into one list of City objects, in file order.
        return getAssetsCityList("citys.txt");
    }

    public static List<City> getAssetsForeignCityList() {
        // Reads country.txt through the same parser, so entries there count only if they carry a
        // "Cities" array in the same shape as citys.txt.
        return getAssetsCityList("country.txt");
    }

    private static List<City> getAssetsCityList(String file){
        // The list is filled as it is parsed. A JSONException therefore returns whatever cities
        // were collected before the error, not an empty list.
        List<City> list = new ArrayList<>();
        try {
            String json = readAssets(file, ApplicationLike.getApplicationContext());
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                JSONArray cities = jsonObject.getJSONArray("Cities");
                for (int j = 0; j < cities.length(); j++) {
                    JSONObject ct = cities.getJSONObject(j);
                    City city = new City(ct.optString("post_code"), ct.optString("city_code"), ct.optString("city"));
                    list.add(city);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * int 类型的正数，超过9999的转换成(xx.7w)的形式
     * 超过100000的只保留整数万(xxw)
     */
    public static String formatNumber(int num) {
        String tempStr = "";
        // Values above 100000 keep only whole ten-thousands, so 123456 gives "12w". Exactly 100000
        // falls to the next branch and gives "10.0w".
        if (num > 10_0000) {
            String numStr = String.valueOf(num / 10000);
            tempStr = String.format(Locale.getDefault(), "%sw", numStr);
        } else if (num > 9999) {
            // From 10000 to 100000, the regex keeps one decimal digit of num/10000.0, which
            // truncates rather than rounds: 12345 → "1.2345" → "1.2w", and 19999 → "1.9w".
            String double_tempStr = String.valueOf(num / 10000.0);
            Pattern pattern = Pattern.compile("\\d+\\.\\d");
            Matcher matcher = pattern.matcher(double_tempStr);
            if (matcher.find()) {
                tempStr = String.format(Locale.getDefault(), "%sw", matcher.group());
            } else {
                tempStr = String.format(Locale.getDefault(), "%sw", String.valueOf(num / 10000));
            }
        } else if (num <= 9999) {
            // Anything up to 9999 is printed as is, including zero and negative values.
            tempStr = String.valueOf(num);
        }
        return tempStr;
    }


    public static PopupWindow showDeletPopupWindow(final Context context, boolean isCardDailog, View v) {
        View view;

        // Both dimensions wrap content, and the content is one of two button layouts chosen by
        // isCardDailog. The fully transparent background draws nothing behind the buttons, and
        // focusable lets the popup take input while it is shown.
        PopupWindow pw = new PopupWindow(context);
        pw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        if (isCardDailog)
            view = View.inflate(context, R.layout.popupwindow_data_card_button, null);
        else
            view = View.inflate(context, R.layout.popupwindow_data_card_delete_button, null);

        pw.setContentView(view);
        ColorDrawable drawable = new ColorDrawable(0x00000000);
        pw.setBackgroundDrawable(drawable);
        pw.setOutsideTouchable(false);
        pw.setFocusable(true);

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // The popup is treated as 106dp wide for the card layout and 54dp otherwise, and is
        // centred over the anchor. For example, at density 2 with a card and a 100px-wide anchor:
        // (212 + 1 − 100) / 2 = 56.5, truncated to 56, so x = anchorLeft − 56. The y position is
        // 34dp above the anchor's top.
        int rightX = (int) ((Utils.dip2px(context, isCardDailog ? 106 : 54) + 1 - v.getWidth()) / 2F);
        int y = Utils.dip2px(context, 34);
        pw.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - rightX, location[1] - y);
        // The popup is returned already shown, so the caller can wire its buttons and dismiss it.
        return pw;
    }

    /**
     * 判断当前定位是否在中国
     */
    public static boolean isCurrentPositionInChina() {
        double currentLatitude = 0;
        double currentLongitude = 0;
        try {
            // 经纬度都解析成功时才使用纬度
            double latitude = Double.parseDouble(ApplicationLike.getCurrentLatitude(ApplicationLike.getApplicationContext()));
            currentLongitude = Double.parseDouble(ApplicationLike.getCurrentLongitude(ApplicationLike.getApplicationContext()));
            // Latitude is assigned only after longitude also parses. If either string fails to
            // parse, the check runs with latitude 0, and longitude is reset to 0 as well.
            currentLatitude = latitude;
        } catch (NumberFormatException e) {
            currentLongitude = 0;
        }
        // AMap's CoordinateConverter decides whether the point lies where its map data is
        // available, which is used here as the test for being in China.
        boolean isChina = CoordinateConverter.isAMapDataAvailable(currentLatitude, currentLongitude);
        return isChina;
    }

    public static String decimalFormat(String str) {
        // An unparseable or null string formats as 0.
        double dou = 0;
        try {
            dou = Double.parseDouble(str);
        } catch (NumberFormatException e) {
        }
        // The pattern "#.00" always gives two decimals and drops a zero integer part: 3.14159 →
        // "3.14", 0.5 → ".50", and 0 → ".00". DecimalFormat rounds half-even and uses the default
        // locale's decimal separator.
        return String.valueOf(new DecimalFormat("#.00").format(dou));
    }

    public static String decimalFormat(String str, int decimal) {
        double dou = 0;
        try {
            dou = Double.parseDouble(str);
        } catch (NumberFormatException e) {
        }
        // Builds the pattern "#." followed by decimal zeros. For example, decimal 3 gives "#.000",
        // so "2.5" becomes "2.500".
        StringBuffer string = new StringBuffer();
        string.append("#.");
        for (int i = 0; i < decimal; i++) {
            string.append("0");
        }
        return String.valueOf(new DecimalFormat(string.toString()).format(dou));
    }

    /**
     * Same "#.00" formatting as the String overload, without the parse step.
     */
    public static String decimalFormat(double dou) {
        return String.valueOf(new DecimalFormat("#.00").format(dou));
    }
}

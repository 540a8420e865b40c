/*
 * Exchanges JSON messages between native code and the page in the web view. Outbound, the notify,
 * award and unlock methods build {"msg": ..., "params": ...} from a BridgeResultMessageType and
 * hand it to sendJSMessage, which calls BridgeMessages.receiveFromWrapper in the page. Inbound,
 * postMessage matches "msg" against BridgeMessageType and moves to the UI thread through
 * MainActivity's static instance before processMessageFromJS acts. exposeLaunchParams and
 * transferLegacyData bind further JavaScript objects and are called from MainActivity.init before
 * the page loads.
 */
package com.evvobex.alchemyclassic.bridge;

import android.webkit.JavascriptInterface;

import com.evvobex.alchemyclassic.MainActivity;
import com.evvobex.alchemyclassic.legacy.data.LegacyDataConverter;
import com.evvobex.alchemyclassic.legacy.promocodes.PromocodesDialogFragment;
import com.evvobex.alchemyclassic.support.GlobalizationHelper;
import com.evvobex.alchemyclassic.support.LaunchParamsFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeResponder {
    private static String EXPOSED_DATA_OBJECT_NAME = "appExternalData";
    private static String EXPOSED_LAUNCH_PARAMS_FACTORY_NAME = "launchParamsFactory";
    /**
     * Required to be non-null; every outbound message and exposed object goes through this view.
     */
    private AppBridgeWebView webView;

    public BridgeResponder(AppBridgeWebView appBridgeWebView) {
        if(appBridgeWebView == null){
            throw new NullPointerException("webView");
        }

        this.webView = appBridgeWebView;
    }

    public void notifyNativeDialogClosed(){
        JSONObject json = new JSONObject();
        try {
            json.put("msg", BridgeResultMessageType.MSG_NATIVE_DIALOG_CLOSED.toString());
            // With org.json a null value removes the key, so this message carries only "msg".
            json.put("params", null);

            sendJSMessage(json.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void unlockElementsPackAndRemoveAdBannerByPromoCode(){
        JSONObject json = new JSONObject();
        try {
            json.put("msg", BridgeResultMessageType.MSG_REMOVE_AD_AND_UNLOCK_ALL_ELEMENTS_BY_PROMO_CODE.toString());
            JSONObject params = new JSONObject();
            // The promo code itself is not passed in; the field is sent as an empty string.
            params.put("promocode", "");

            json.put("params", params);

            sendJSMessage(json.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void awardPointsByPromoCode(int points){
        // Zero or negative counts send nothing to the page.
        if (points > 0) {//send message only when points were awarded.
            JSONObject json = new JSONObject();
            try {
                json.put("msg", BridgeResultMessageType.MSG_AWARD_POINTS_BY_PROMO_CODE.toString());
                JSONObject params = new JSONObject();
                params.put("value", points);
                params.put("promocode", "");

                json.put("params", params);

                sendJSMessage(json.toString());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void exposeLaunchParams(){
        LaunchParamsFactory lpf = new LaunchParamsFactory();
        // Objects added with addJavascriptInterface appear in the page only after its next load,
        // so this must run before loadUrl, as MainActivity.init does.
        webView.addJavascriptInterface(lpf, EXPOSED_LAUNCH_PARAMS_FACTORY_NAME);
    }

    public void transferLegacyData(){
        LegacyDataConverter converter = new LegacyDataConverter();
        // appExternalData is bound only when legacy progress exists, so the page can treat its
        // absence as nothing to import.
        if(converter.hasStoredProgress()){
            LegacyDataConverter.DataObject dataObject = converter.getTransferredDataObject();
            webView.addJavascriptInterface(dataObject, EXPOSED_DATA_OBJECT_NAME);
        }
    }

    /**
     * The page's messages to native, in the shape of the replies: {"msg": "...", "params": {...}}. They
     * are handled on the UI thread; a msg that is no BridgeMessageType is ignored.
     */
    @JavascriptInterface
    public void postMessage(String message){
        try {
            JSONObject json = new JSONObject(message);
            // "params" is optional, but if present and not an object getJSONObject throws and the
            // whole message is dropped with a stack trace.
            final JSONObject params = json.has("params") ? json.getJSONObject("params") : new JSONObject();
            for (final BridgeMessageType type : BridgeMessageType.values()) {
                // Example: {"msg":"MSG_GET_USER_LANGUAGE"} matches one constant and gets empty
                // params; an unknown msg matches none and nothing runs.
                if (type.toString().equals(json.optString("msg"))) {
                    // JavascriptInterface calls arrive on a WebView background thread, so dialogs
                    // and locale changes are moved to the UI thread; this needs
                    // MainActivity.getInstance() to be set.
                    MainActivity.getInstance().runOnUiThread(() -> processMessageFromJS(type, params));
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void processMessageFromJS(BridgeMessageType messageType, JSONObject params){
        // Only three message types are acted on here; the rest reach default and do nothing.
        switch (messageType){
            case MSG_REQUEST_PROMO_CODE_DIALOG:
                PromocodesDialogFragment pdf = PromocodesDialogFragment.create();
                pdf.show(MainActivity.getInstance().getFragmentManager(), "PromocodesDialogFragment");
                break;
            case MSG_GET_USER_LANGUAGE:
                JSONObject json = new JSONObject();
                JSONObject resultParams = new JSONObject();
                try {
                    json.put("msg", BridgeResultMessageType.MSG_GET_USER_LANGUAGE_RESULT.toString());
                    // The reply goes back asynchronously as MSG_GET_USER_LANGUAGE_RESULT with
                    // params.value holding the locale name.
                    resultParams.put("value", GlobalizationHelper.getLocaleName());
                    json.put("params", resultParams);
                    sendJSMessage(json.toString());
                }
                catch (JSONException e){
                    e.printStackTrace();
                }
                break;
            case MSG_SET_USER_LANGUAGE:
                try {
                    // Needs params.twoLetterISOValue, e.g. {"twoLetterISOValue":"de"}; if the key
                    // is missing getString throws, the trace is printed and the locale is left
                    // unchanged.
                    GlobalizationHelper.SetApplicationLocale(
                            GlobalizationHelper.convert2LetterLanguageLocaleTo2LetterLanguageCode(
                                    params.getString("twoLetterISOValue")));
                }
                catch(JSONException e){
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    private void sendJSMessage(String resultJson){
        // The JSON is wrapped in a single-quoted JS string literal, so receiveFromWrapper gets
        // text to parse, not an object: {"msg":"X"} becomes
        // BridgeMessages.receiveFromWrapper('{"msg":"X"}');
        final String jsMsg = "BridgeMessages.receiveFromWrapper" + "('" + resultJson +"');";

        // The null callback means the script's return value is ignored.
        webView.evaluateJavascript(jsMsg, null);
    }


    /**
     * Inbound message names; toString gives the exact wire string that postMessage compares
     * against.
     */
    public enum BridgeMessageType {
        MSG_CLOSE("MSG_CLOSE"),
        MSG_OPEN_LINK_IN_BROWSER("MSG_OPEN_LINK_IN_BROWSER"),
        MSG_REPORT_ACHIEVEMENT("MSG_REPORT_ACHIEVEMENT"),
        MSG_REPORT_HIGHSCORE("MSG_REPORT_HIGHSCORE"),
        MSG_SHOW_LEADERBOARD("MSG_SHOW_LEADERBOARD"),
        MSG_GET_USER_LANGUAGE("MSG_GET_USER_LANGUAGE"),            // call to get user language
        MSG_SET_USER_LANGUAGE("MSG_SET_USER_LANGUAGE"),            // call to set specified user language
        MSG_HIDE_SPLASH("MSG_HIDE_SPLASH"),
        MSG_REQUEST_SWITCH_2_1_MODE_STATE("MSG_REQUEST_SWITCH_2_1_MODE_STATE"),
        MSG_REQUEST_PROMO_CODE_DIALOG("MSG_REQUEST_PROMO_CODE_DIALOG");//request for opening of native promocode dialog

        private final String msg;

        BridgeMessageType(String msg) {
            this.msg = msg;
        }

        @Override
        public String toString() {
            return this.msg;
        }
    }

    /**
     * Outbound message names, sent in the "msg" field of replies to the page.
     */
    public enum BridgeResultMessageType {
        MSG_NATIVE_DIALOG_CLOSED("MSG_NATIVE_DIALOG_CLOSED"),                   //message when native dialog closed
        MSG_AWARD_POINTS_BY_PROMO_CODE("MSG_AWARD_POINTS_BY_PROMO_CODE"),                   //message when user earned points by promocode
        MSG_REMOVE_AD_AND_UNLOCK_ALL_ELEMENTS_BY_PROMO_CODE("MSG_REMOVE_AD_AND_UNLOCK_ALL_ELEMENTS_BY_PROMO_CODE"), //message when user earned unlock all elements and remove ad by new promocode
        MSG_GET_USER_LANGUAGE_RESULT("MSG_GET_USER_LANGUAGE_RESULT");

        private final String msgResult;

        BridgeResultMessageType(String msgResult) {
            this.msgResult = msgResult;
        }

        @Override
        public String toString() {
            return this.msgResult;
        }
    }
}

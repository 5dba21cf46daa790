/*
 * Fetches EPG and CMS data, such as content details, category trees, pages, panels and search
 * results, from the native SDK layer. Each method calls one native function with a fresh
 * TransferData. A nonzero code throws NTException carrying that code; otherwise the result is
 * copied into a new StringBuffer. A null return therefore means the call succeeded but gave no
 * payload, while any failure surfaces as the exception.
 */
package tv.newtv.ottsdk.module;

import java.util.Map;

import tv.newtv.ottsdk.NewtvSdk;
import tv.newtv.ottsdk.common.NTException;
import tv.newtv.ottsdk.common.TransferData;
import tv.newtv.ottsdk.common.utils;

public class CmsEpg {
    private static final String TAG = "newtvsdk";

    public StringBuffer getAlternateList(String contentUUID) throws NTException {
        TransferData transferData = new TransferData();
        int code =
                NewtvSdk.nativeApiInterface.epgGetAlternateList(contentUUID, transferData);
        // The exception keeps the native code so callers can tell failures apart; transferData is
        // read only after a zero code.
        if (code != 0) {
            throw new NTException(code, "getAlternateList failed with " + code);
        }

        StringBuffer result = null;
        // A zero code with no result gives null rather than an empty buffer.
        if (transferData.getResult() != null) {
            result = new StringBuffer();
            result.append(transferData.getResult());
        }

        return result;
    }

    public StringBuffer getAppListBySpeech() throws NTException {
        TransferData transferData = new TransferData();
        // Takes no input, so the exception is its only failure signal.
        int code = NewtvSdk.nativeApiInterface.epgGetAppListBySpeech(transferData);
        if (code != 0) {
            throw new NTException(code, "getAppListBySpeech failed with " + code);
        }

        StringBuffer result = null;
        if (transferData.getResult() != null) {
            result = new StringBuffer();
            result.append(transferData.getResult());
        }

        return result;
    }

    public StringBuffer getCategoryContent(String path) throws NTException {
        TransferData transferData = new TransferData();
        // The category path reaches the native layer unchanged.
        int code =
                NewtvSdk.nativeApiInterface.epgGetCategoryContent(path, transferData);
        if (code != 0) {
            throw new NTException(code, "getCategoryContent failed with " + code);
        }

        StringBuffer result = null;
        if (transferData.getResult() != null) {
            result = new StringBuffer();
            result.append(transferData.getResult());
        }

        return result;
    }

    public StringBuffer getCategoryTree(String key) throws NTException {
        TransferData transferData = new TransferData();
        // The single key string is passed as is to the native tree lookup.
        int code =
                NewtvSdk.nativeApiInterface.epgGetCategoryTree(key, transferData);
        if (code != 0) {
            throw new NTException(code, "getCategoryTree failed with " + code);
        }

        StringBuffer result = null;
        if (transferData.getResult() != null) {
            result = new StringBuffer();
            result.append(transferData.getResult());
        }

        return result;
    }

    public StringBuffer getContentDetail(String contentUUID) throws NTException {
        TransferData transferData = new TransferData();
        // Same UUID-keyed shape as getAlternateList, against the detail call.
        int code =
                NewtvSdk.nativeApiInterface.epgGetContentDetail(contentUUID, transferData);
        if (code != 0) {
            throw new NTException(code, "getContentDetail failed with " + code);
        }

        StringBuffer result = null;
        if (transferData.getResult() != null) {
            result = new StringBuffer();
            result.append(transferData.getResult());
        }

        return result;
    }

    public StringBuffer getCornerList() throws NTException {
        TransferData transferData = new TransferData();
        // No input; null here means a successful call with no corner data.
        int code = NewtvSdk.nativeApiInterface.epgGetCornerList(transferData);
        if (code != 0) {
            throw new NTException(code, "getCornerList failed with " + code);
        }

        StringBuffer result = null;
        if (transferData.getResult() != null) {
            result = new StringBuffer();
            result.append(transferData.getResult());
        }

        return result;
    }

    public StringBuffer getDetailSubContent(String path, String keyPath) throws NTException {
        TransferData transferData = new TransferData();
        // Both strings go across unchanged, path first and then keyPath.
        int code =
                NewtvSdk.nativeApiInterface.epgGetDetailSubContent(path, keyPath, transferData);
        if (code != 0) {
            throw new NTException(code, "getDetailSubContent failed with " + code);
        }

        StringBuffer result = null;
        if (transferData.getResult() != null) {
            result = new StringBuffer();
            result.append(transferData.getResult());
        }

        return result;
    }

    public StringBuffer getFilterKeywords(String path) throws NTException {
        TransferData transferData = new TransferData();
        // Takes a path like getCategoryContent but calls the native filter-keyword lookup.
        int code =
                NewtvSdk.nativeApiInterface.epgGetFilterKeywords(path, transferData);
        if (code != 0) {
            throw new NTException(code, "getFilterKeywords failed with " + code);
        }

        StringBuffer result = null;
        if (transferData.getResult() != null) {
            result = new StringBuffer();
            result.append(transferData.getResult());
        }

        return result;
    }

    public StringBuffer getPageInfo(String path) throws NTException {
        TransferData transferData = new TransferData();
        // Path-keyed lookup; the native code also appears in the exception message.
        int code = NewtvSdk.nativeApiInterface.epgGetPageInfo(path, transferData);
        if (code != 0) {
            throw new NTException(code, "getPageInfo failed with " + code);
        }

        StringBuffer result = null;
        if (transferData.getResult() != null) {
            result = new StringBuffer();
            result.append(transferData.getResult());
        }

        return result;
    }

    public StringBuffer getPanelList() throws NTException {
        TransferData transferData = new TransferData();
        // No input; the panel payload is copied into a fresh buffer.
        int code = NewtvSdk.nativeApiInterface.epgGetPanelList(transferData);
        if (code != 0) {
            throw new NTException(code, "getPanelList failed with " + code);
        }

        StringBuffer result = null;
        if (transferData.getResult() != null) {
            result = new StringBuffer();
            result.append(transferData.getResult());
        }

        return result;
    }

    public StringBuffer getSearch(Map<String, String> params, int from, int size) throws NTException {
        TransferData transferData = new TransferData();
        // The map is joined into one query string, while from and size are passed to the native
        // search unchanged.
        StringBuffer param = utils.mapToHttpQuery(params);
        int code =
                NewtvSdk.nativeApiInterface.epgGetSearch(param.toString(), from, size, transferData);
        if (code != 0) {
            throw new NTException(code, "getSearch failed with " + code);
        }
        StringBuffer result = null;
        if (transferData.getResult() != null) {
            result = new StringBuffer();
            result.append(transferData.getResult());
        }

        return result;
    }

    public StringBuffer getSystemResource(String platformPath, String systemName) throws NTException {
        TransferData transferData = new TransferData();
        // Platform path and system name are passed in that order.
        int code =
                NewtvSdk.nativeApiInterface.epgGetSystemResource(platformPath, systemName, transferData);
        if (code != 0) {
            throw new NTException(code, "getSystemResource failed with " + code);
        }

        StringBuffer result = null;
        if (transferData.getResult() != null) {
            result = new StringBuffer();
            result.append(transferData.getResult());
        }

        return result;
    }
}

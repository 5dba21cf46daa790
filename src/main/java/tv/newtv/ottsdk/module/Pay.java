/*
 * Wraps payment calls to the native SDK interface held by NewtvSdk. Each method makes an empty
 * TransferData and passes it, with the caller's input, to one native payment function that fills
 * it. Any non-zero return code is treated as failure and throws NTException carrying that code. On
 * success the result text is appended to a new StringBuffer, or null is returned when the native
 * side set no result.
 */
package tv.newtv.ottsdk.module;

import java.util.Map;

import tv.newtv.ottsdk.NewtvSdk;
import tv.newtv.ottsdk.common.NTException;
import tv.newtv.ottsdk.common.TransferData;

/**
 * 支付相关调用
 */
public class Pay {

    /**
     * Calls the same native payGetOrderFlow as getOrderFlow, and its error message also names
     * getOrderFlow.
     */
    public StringBuffer addOrderFlow(Map<String, String> input) throws NTException {
        TransferData output = new TransferData();
        int ret = NewtvSdk.nativeApiInterface.payGetOrderFlow(input, output);
        // Any non-zero code, negative or positive, fails the call; for example a return of 3
        // throws NTException with code 3 and the message "getOrderFlow failed with 3".
        if (ret != 0) {
            throw new NTException(ret, "getOrderFlow failed with " + ret);
        }
        // Stays null when the native call succeeded but left no result, so callers must handle a
        // null return as well as an exception.
        StringBuffer result = null;
        if (output.getResult() != null) {
            result = new StringBuffer();
            result.append(output.getResult());
        }
        return result;
    }

    /**
     * 追加订单流水
     *
     * @param input 参数
     */
    @Deprecated
    public StringBuffer getOrderFlow(Map<String, String> input) throws NTException {
        // Does the same native call and result handling as addOrderFlow; only the method name
        // differs.
        TransferData output = new TransferData();
        int ret = NewtvSdk.nativeApiInterface.payGetOrderFlow(input, output);
        if (ret != 0) {
            throw new NTException(ret, "getOrderFlow failed with " + ret);
        }
        StringBuffer result = null;
        if (output.getResult() != null) {
            result = new StringBuffer();
            result.append(output.getResult());
        }
        return result;
    }

    /**
     * 无感支付
     *
     * @param input 参数
     */
    public StringBuffer paPay(Map<String, String> input) throws NTException {
        TransferData output = new TransferData();
        // The map is passed through unchanged; no keys are checked here.
        int ret = NewtvSdk.nativeApiInterface.payPaPay(input, output);
        if (ret != 0) {
            throw new NTException(ret, "paPay failed with " + ret);
        }
        StringBuffer result = null;
        if (output.getResult() != null) {
            result = new StringBuffer();
            result.append(output.getResult());
        }
        return result;
    }

    /**
     * 激活无感支付
     *
     * @param input 参数
     */
    public StringBuffer paPayActive(Map<String, String> input) throws NTException {
        TransferData output = new TransferData();
        // Returns the native result text for activation the same way as paPay.
        int ret = NewtvSdk.nativeApiInterface.payPaPayActive(input, output);
        if (ret != 0) {
            throw new NTException(ret, "paPayActive failed with " + ret);
        }
        StringBuffer result = null;
        if (output.getResult() != null) {
            result = new StringBuffer();
            result.append(output.getResult());
        }
        return result;
    }

    /**
     * 订单查询接口
     */
    public StringBuffer queryOrder(Map<String, String> input) throws NTException {
        TransferData output = new TransferData();
        int ret = NewtvSdk.nativeApiInterface.payQueryOrder(input, output);
        if (ret != 0) {
            throw new NTException(ret, "queryOrder failed with " + ret);
        }
        StringBuffer result = null;
        if (output.getResult() != null) {
            result = new StringBuffer();
            result.append(output.getResult());
        }
        return result;
    }

    /**
     * 根据订单号查询无感订单信息
     *
     * @param orderId 订单号
     */
    public StringBuffer queryPaPayOrder(String orderId) throws NTException {
        TransferData output = new TransferData();
        // Takes a bare order id string instead of a map, and a null id is passed on unchecked.
        int ret = NewtvSdk.nativeApiInterface.payQueryPaPayOrder(orderId, output);
        if (ret != 0) {
            throw new NTException(ret, "queryPaPayOrder failed with " + ret);
        }
        StringBuffer result = null;
        if (output.getResult() != null) {
            result = new StringBuffer();
            result.append(output.getResult());
        }
        return result;
    }

    /**
     * 扫码支付
     *
     * @param scancode 扫描支付码类型
     * @param input    参数
     */
    public StringBuffer scanPay(int scancode, Map<String, String> input) throws NTException {
        TransferData output = new TransferData();
        // scancode is passed as given, with no range check before the native call.
        int ret = NewtvSdk.nativeApiInterface.payScanPay(scancode, input, output);
        if (ret != 0) {
            throw new NTException(ret, "scanPay failed with " + ret);
        }
        StringBuffer result = null;
        if (output.getResult() != null) {
            result = new StringBuffer();
            result.append(output.getResult());
        }
        return result;
    }

    /**
     * 统一退款
     *
     * @param input 参数
     */
    public StringBuffer unifyRefund(Map<String, String> input) throws NTException {
        TransferData output = new TransferData();
        // As with the other calls, a refund failure surfaces only as NTException with the native
        // code, and no retry is made.
        int ret = NewtvSdk.nativeApiInterface.payUnifyRefund(input, output);
        if (ret != 0) {
            throw new NTException(ret, "unifyRefund failed with " + ret);
        }
        StringBuffer result = null;
        if (output.getResult() != null) {
            result = new StringBuffer();
            result.append(output.getResult());
        }
        return result;
    }
}

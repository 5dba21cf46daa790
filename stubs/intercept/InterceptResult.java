// Stand-in for WindVane's WVEventResult (renamed "intercept.InterceptResult"): the answer of an
// event handler of app.media.EventDispatcher. isIntercept = the handler consumed the event (stops
// the dispatch); data = its result object.
package intercept;

public class InterceptResult {
    public boolean isIntercept;
    public Object data;

    public InterceptResult(Object data) {
        this.data = data;
    }

    public InterceptResult(boolean isIntercept, Object data) {
        this.isIntercept = isIntercept;
        this.data = data;
    }
}

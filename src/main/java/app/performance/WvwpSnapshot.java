/*
 * Returns a constant description in which every listed field is false or zero.
 */
package app.performance;

public final class WvwpSnapshot {
    @Override
    public final String toString() {
        return "WVWPData{ucBkpg=false, timeLoadurl=0, t2='0', realRenderType='0', realGpuType='0', initRenderType='0', initGpuType='0', progress='0'}";
    }
}

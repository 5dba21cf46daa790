package android.taobao.windvane.extra.core;

import android.os.Build;

/** The device's CPU: 64-bit ABIs present, and whether the primary ABI is x86. */
final class CpuArch {
    private CpuArch() {
    }

    static boolean is64Bit() {
        return Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }

    static boolean isX86() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 && abis[0].startsWith("x86");
    }
}

/*
 * Works out identifiers for the device it runs on: a hardware address, an MD5 hex digest of that
 * address, and a numeric platform id. getDeviceId calls getMacAddress, which calls getPlatformId
 * to choose where to read the address. getPlatformId relies on ProductInfo's product code, region
 * and category, plus system properties and global settings. Each result is cached in a static
 * field once it is non-empty or positive, so later calls skip the lookups, while empty or
 * non-positive results are looked up again on the next call. getDeviceId caches the digest in
 * macAddress, and getMacAddress caches the raw address in deviceId.
 */
package device.platform;

import android.app.AppGlobals;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;

import java.security.MessageDigest;

import ui.ActivityUtils;

public abstract class PlatformInfo {
    /**
     * Authentication status codes, numbered 0 through 3 in declaration order.
     */
    public final static int AUTH_UNKNOWN = 0;
    public final static int AUTH_CHECKING = 1;
    public final static int AUTH_SUCCESS = 2;
    public final static int AUTH_FAILED = 3;
    /**
     * Operator codes are chained from one another: OPERATOR_PELBEVEX is 0, OPERATOR_GITV and
     * OPERATOR_CNR are both 1, and OPERATOR_NONE is 2, so a comparison against GITV also matches
     * CNR.
     */
    public final static int OPERATOR_INVALID = -1;
    public final static int OPERATOR_PELBEVEX = 0;
    public final static int OPERATOR_GITV = OPERATOR_PELBEVEX + 1;
    public final static int OPERATOR_CNR = OPERATOR_GITV;
    public final static int OPERATOR_NONE = OPERATOR_CNR + 1;

    public final static String SETTINGS_PROVIDER_AUTH_KEY = "operator_auth_status";

    /**
     * Holds the trimmed, lowercased raw hardware address written by getMacAddress, not a hash;
     * volatile so a value written by one thread is visible to others.
     */
    public static volatile String deviceId;
    /**
     * Holds the 32-character MD5 hex string written by getDeviceId, not the raw address.
     */
    public static volatile String macAddress;
    /**
     * Cached platform id, -1 until a positive id is found; getPlatformId only returns early for
     * values above 0.
     */
    public static int platformId = -1;

    /**
     * Returns the MD5 digest of the hardware address as lowercase hex, or an empty string when no
     * address is found or hashing throws; only a non-empty digest is cached, so a failed lookup
     * runs again on the next call.
     */
    public static String getDeviceId() {
        String macMd5 = macAddress;
        if (macMd5 == null || macMd5.length() == 0) {
            String rawMacAddress = getMacAddress();
            macMd5 = "";
            if (rawMacAddress != null && rawMacAddress.length() != 0) {
                // getMacAddress returns the address trimmed and lowercased, so reads that differ
                // only in case or surrounding whitespace hash to the same digest.
                byte[] bytesOfMessage = rawMacAddress.getBytes();
                //calculate md5
                if (bytesOfMessage != null) {
                    byte[] md5sum;
                    try {
                        MessageDigest md5 = MessageDigest.getInstance("MD5");
                        md5.reset();
                        md5.update(bytesOfMessage);
                        md5sum = md5.digest();
                        StringBuilder md5Builder = new StringBuilder();
                        for (byte val : md5sum) {
                            // Masking with 0xff turns a signed byte into 0 to 255 before
                            // formatting: byte -1 gives 255 and "ff", while byte 5 gives "5",
                            // which the padding loop turns into "05", so the 16 digest bytes yield
                            // 32 hex characters.
                            String hex = Integer.toHexString(val & 0xff);
                            while (hex.length() < 2) hex = "0" + hex;
                            md5Builder.append(hex);
                        }
                        macMd5 = md5Builder.toString();
                    } catch (Exception e) {
                        //ignore
                    }
                }
            }
            if (macMd5 != null && macMd5.length() > 0) macAddress = macMd5;
        }
        return macMd5;
    }

    /**
     * Returns the device's hardware address, trimmed and lowercased, or an empty or null value
     * when no source yields one. A non-empty global setting mi_device_mac wins; otherwise the
     * source depends on the product and platform id, tested in the order below.
     */
    public static String getMacAddress() {
        String address = deviceId;
        if (address == null || address.length() == 0) {
            address = Settings.Global.getString(AppGlobals.getInitialApplication().getContentResolver(),
                    "mi_device_mac");
            if (address == null || address.length() == 0) {
                int sdkVersion = Build.VERSION.SDK_INT;
                // True for pure-TV builds other than ZODIAC, CONAN and DORAEMON, and also for M3
                // and M6; because getMappedProduct folds MISSIONIMPOSSIBLE and PULPFICTION into
                // TV3_NEW, those two are compared by their mapped code.
                boolean tvdefaultdid =
                        (ProductInfo.isTvFamily() && ProductInfo.getMappedProduct() != ProductInfo.ZODIAC_PRODUCT && ProductInfo.getMappedProduct() != ProductInfo.CONAN_PRODUCT && ProductInfo.getMappedProduct() != ProductInfo.DORAEMON_PRODUCT)
                                || (ProductInfo.getMappedProduct() == ProductInfo.M3_PRODUCT) || (ProductInfo.getMappedProduct() == ProductInfo.M6_PRODUCT);
                // This can run the full platform id lookup on the first call, since getPlatformId
                // caches nothing until it finds a positive id.
                int plat = getPlatformId();
                if (ProductInfo.getMappedProduct() == ProductInfo.ME2_PRODUCT) {
                    address = SystemProperties.get("persist.service.bdroid.bdaddr");
                } else if (plat == 212 || plat == 214) {
                    address = ActivityUtils.readFile("/sys/class/net/wlan0/address");
                } else if (tvdefaultdid) {
                    // On SDK 28 and later ro.boot.mac is tried first; each later source is read
                    // only while the address is still empty, giving the order ro.boot.mac, eth0,
                    // then ro.boot.btmac.
                    if (sdkVersion >= 28) {
                        address = SystemProperties.get("ro.boot.mac").toLowerCase();
                    }
                    if (TextUtils.isEmpty(address)) {
                        address = ActivityUtils.readFile("/sys/class/net/eth0/address");
                    }
                    if (TextUtils.isEmpty(address)) {
                        address = SystemProperties.get("ro.boot.btmac");
                    }
                } else {
                    // All other devices prefer ro.boot.btmac and fall back to the eth0 address.
                    address = SystemProperties.get("ro.boot.btmac");
                    if (TextUtils.isEmpty(address)) {
                        address = ActivityUtils.readFile("/sys/class/net/eth0/address");
                    }
                }
            }

            // Trimming removes surrounding whitespace, such as a line end from a file read; an
            // empty result is not cached, so the whole lookup repeats on the next call.
            if (address != null && address.length() > 0) {
                address = address.trim().toLowerCase();
                deviceId = address;
            }
        }

        return address;
    }

    /**
     * Resolves the platform id in stages and stops at the first positive value: the cache, the
     * global setting mi_platform_id, a table for SDK 23 and later keyed on product code, panel
     * size, customer, model and boot properties, and then an older table keyed on product code and
     * region. When nothing matches it returns -1, or whatever non-positive value the setting or a
     * property supplied.
     */
    public static int getPlatformId() {
        if (platformId > 0) return platformId;
        // The default of -1 keeps the id non-positive when the setting is absent, so the lookup
        // goes on.
        platformId = Settings.Global.getInt(AppGlobals.getInitialApplication().getContentResolver(), "mi_platform_id", -1);
        if (platformId > 0) return platformId;
        int product = ProductInfo.getProduct();
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            // Panel size defaults to 0 when unset, which matches none of the size branches below.
            int panelSize = SystemProperties.getInt("ro.boot.mi.panel_size", 0);
            String customer = SystemProperties.get("ro.mitv.product.customer");
            String prop = SystemProperties.get("ro.product.model");
            if (product == ProductInfo.PACIFICRIM_PRODUCT) {
                platformId = 803;
            } else if (product == ProductInfo.TRANSFORMERS_PRODUCT) {
                if (prop.equalsIgnoreCase("MiBOX4C")) {
                    platformId = 212;
                } else if (prop.equalsIgnoreCase("MiBOX4")) {
                    platformId = 213;
                }
            } else if (product == ProductInfo.XMEN_PRODUCT) {
                // An explicit boot platform_id of 647, 650, 651, 654, 655 or 656 wins outright;
                // otherwise panel size picks the id, and 641, 642 and 648 are honoured only for
                // their matching sizes. For example, a 43 panel with platform_id unset and
                // customer not pptv gets 640 at resolution 3840x2160 and 635 at any other
                // resolution.
                String platform_id = SystemProperties.get("ro.boot.platform_id");
                if ("647".equalsIgnoreCase(platform_id)) {
                    platformId = 647;
                } else if ("650".equalsIgnoreCase(platform_id)) {
                    platformId = 650;
                } else if ("651".equalsIgnoreCase(platform_id)) {
                    platformId = 651;
                } else if ("654".equalsIgnoreCase(platform_id)) {
                    platformId = 654;
                } else if ("655".equalsIgnoreCase(platform_id)) {
                    platformId = 655;
                } else if ("656".equalsIgnoreCase(platform_id)) {
                    platformId = 656;
                } else if (panelSize == 50) {
                    if ("641".equalsIgnoreCase(platform_id)) {
                        platformId = 641;
                    } else {
                        platformId = 630;
                    }
                } else if (panelSize == 49) {
                    platformId = 631;
                } else if (panelSize == 55) {
                    if ("642".equalsIgnoreCase(platform_id)) {
                        platformId = 642;
                    } else if ("1".equalsIgnoreCase(SystemProperties.get("ro.boot.curved"))) {
                        platformId = 639;
                    } else {
                        platformId = 632;
                    }
                } else if (panelSize == 32) {
                    if (customer.equalsIgnoreCase("pptv")) {
                        platformId = 643;
                    } else {
                        platformId = 634;
                    }
                } else if (panelSize == 43) {
                    if ("648".equalsIgnoreCase(platform_id)) {
                        platformId = 648;
                    } else if (customer.equalsIgnoreCase("pptv")) {
                        platformId = 645;
                    } else if ("3840x2160".equalsIgnoreCase(SystemProperties.get("ro.boot.mi.panel_resolution"))) {
                        platformId = 640;
                    } else {
                        platformId = 635;
                    }
                } else if (panelSize == 65) {
                    platformId = 636;
                } else if (panelSize == 40) {
                    platformId = 638;
                }
            } else if (product == ProductInfo.FRANKY_PRODUCT) {
                platformId = 726;
            } else if (product == ProductInfo.GOBLIN_PRODUCT) {
                platformId = 738;
            } else if (product == ProductInfo.KINGARTHUR_PRODUCT
                        || product == ProductInfo.FURYROAD_PRODUCT
                        || product == ProductInfo.ALITAL_PRODUCT
                        || product == ProductInfo.JOBS_PRODUCT
            ) {
                // These products take the boot platform_id directly; a missing or non-numeric
                // value gives -1, which leaves the id non-positive and drops through to the older
                // table.
                platformId = parseBootPlatformId();
            } else if (product == ProductInfo.DANGAL_PRODUCT) {
                String region = SystemProperties.get("ro.mitv.region");
                // The region property is compared raw against "ina", a code that parseRegion does
                // not map, so this test is independent of ProductInfo.getRegion.
                if (region.equalsIgnoreCase("ina")) {
                    if (panelSize == 32) {
                        platformId = 804;
                    } else if (panelSize == 43) {
                        platformId = 806;
                    } else if (panelSize == 55) {
                        platformId = 810;
                    }
                } else {
                    if (panelSize == 32) {
                        platformId = 805;
                    } else if (panelSize == 43) {
                        platformId = 807;
                    } else if (panelSize == 49) {
                        platformId = 808;
                    } else if (panelSize == 55) {
                        platformId = 809;
                    }
                }
            } else if (product == ProductInfo.MAGNOLIA_PRODUCT) {
                if (panelSize == 32) {
                    platformId = 801;
                } else {
                    platformId = 802;
                }
            } else if (product == ProductInfo.CONAN_PRODUCT) {
                platformId = 653;
            } else if (product == ProductInfo.BATMAN_PRODUCT) {
                platformId = 652;
            } else if (product == ProductInfo.ZORROR_PRODUCT) {
                platformId = 214;
            } else if (product == ProductInfo.VFORVENDETTA_PRODUCT) {
                // Only a 32 panel gets an id here; other sizes leave it non-positive and drop
                // through to the older table.
                if (panelSize == 32) {
                    if ("1".equalsIgnoreCase(SystemProperties.get("ro.boot.hardware_version"))) {
                        platformId = 644;
                    } else {
                        platformId = 633;
                    }
                }
            } else if (product == ProductInfo.WATERLOOBRIDGE_PRODUCT) {
                platformId = 646;
            } else if (product == ProductInfo.VFORVENDETTAS_PRODUCT) {
                platformId = 649;
            } else if (product == ProductInfo.PULPFICTION_PRODUCT) {
                if (panelSize == 75) {
                    platformId = 637;
                } else {
                    // readPlatformIdProperty writes platformId itself and leaves it unchanged when
                    // the property is absent or not a number.
                    readPlatformIdProperty();
                }
            } else if (product == ProductInfo.MATRIX_PRODUCT) {
                if (customer.equalsIgnoreCase("pptv")) {
                    if (panelSize == 32) {
                        platformId = 621;
                    } else if (panelSize == 43) {
                        platformId = 622;
                    } else if (panelSize == 55) {
                        platformId = 623;
                    }
                } else if (prop.equalsIgnoreCase("MiTV4C")) {
                    if (panelSize == 43) {
                        platformId = 626;
                    } else if (panelSize == 55) {
                        platformId = 627;
                    }
                } else {
                    if (panelSize == 32) {
                        platformId = 620;
                    } else {
                        readPlatformIdProperty();
                    }
                }
            } else {
                readPlatformIdProperty();
            }

            // Only a positive id ends the lookup here; otherwise the older table below still runs,
            // so for example PULPFICTION without a usable platform id property ends up with 614
            // there.
            if (platformId > 0) return platformId;
        }

        // Older product table, and the only one used below SDK 23; products not listed here keep
        // the current value.
        if (product == ProductInfo.M3_PRODUCT) {
            platformId = 204;
        } else if (product == ProductInfo.TV_PRODUCT) {
            platformId = 601;
        } else if (product == ProductInfo.TV2_PRODUCT) {
            if (ProductInfo.getRegion() == ProductInfo.SUBCODE_HK)
                platformId = 702;
            else
                platformId = 602;
        } else if (product == ProductInfo.M6_PRODUCT) {
            platformId = 205;
        } else if (product == ProductInfo.M8_PRODUCT) {
            if (ProductInfo.getRegion() == ProductInfo.SUBCODE_HK) {
                platformId = 506;
            } else if (ProductInfo.getRegion() == ProductInfo.SUBCODE_TW) {
                platformId = 508;
            } else {
                String modelDt = Build.PRODUCT;
                // For M8 outside HK and TW, a Build.PRODUCT containing gitv selects 208; a null or
                // other value selects 206.
                if (modelDt == null || !modelDt.contains("gitv")) {
                    platformId = 206;
                } else {
                    platformId = 208;
                }
            }
        } else if (product == ProductInfo.M7_PRODUCT) {
            if (ProductInfo.getRegion() == ProductInfo.SUBCODE_HK)
                platformId = 507;
            else
                platformId = 207;
        } else if (product == ProductInfo.TV2_XP_PRODUCT) {
            // Here the panel size is compared as the string "48", unlike the integer read used in
            // the SDK 23 table.
            if ("48".equals(SystemProperties.get("ro.boot.mi.panel_size"))) {
                platformId = 612;
            } else if ("1".equals(SystemProperties.get("ro.boot.chiptype"))) {
                platformId = 609;
            } else {
                platformId = 603;
            }
        } else if (product == ProductInfo.TV3_PRODUCT) {
            if (ProductInfo.getRegion() == ProductInfo.SUBCODE_HK)
                platformId = 704;
            else {
                String modelDt = Build.MODEL;
                if (modelDt == null || !modelDt.contains("48")) {
                    platformId = 604;
                } else {
                    platformId = 605;
                }
            }
        } else if (product == ProductInfo.TV3_NEW_PRODUCT) {
            String panelUserSet = SystemProperties.get("ro.boot.xiaomipanel");
            // The panel type is consulted only when the boot panel flag is exactly "true"; types
            // 15 and 16, and any unlisted value, all give 606.
            if (panelUserSet != null && panelUserSet.equals("true")) {
                String panel = SystemProperties.get("ro.panel.type");
                if ("15".equals(panel) || "16".equals(panel)) {
                    platformId = 606;
                } else if ("17".equals(panel)) {
                    platformId = 608;
                } else if ("18".equals(panel)) {
                    platformId = 610;
                } else if ("19".equals(panel)) {
                    platformId = 611;
                } else {
                    platformId = 606;
                }
            } else {
                platformId = 607;
            }
        } else if (product == ProductInfo.M10_PRODUCT) {
            platformId = 209;
        } else if (product == ProductInfo.M11_PRODUCT) {
            platformId = 210;
        } else if (product == ProductInfo.P1_PRODUCT) {
            // P1 shares id 209 with M10.
            platformId = 209;
        } else if (product == ProductInfo.MISSIONIMPOSSIBLE_PRODUCT) {
            platformId = 613;
        }else if (product == ProductInfo.PULPFICTION_PRODUCT) {
            platformId = 614;
        }
        else if (product == ProductInfo.NATIONALTREASURE_PRODUCT) {
            platformId = 615;
        }

        return platformId;
    }

    /**
     * Sets platformId from ro.mitv.product.platformid and leaves it untouched when the property is
     * empty or not a valid integer, because the parse exception is swallowed.
     */
    public static void readPlatformIdProperty() {
        // get platform id from prop
        String pplatformid = SystemProperties.get("ro.mitv.product.platformid");
        if (pplatformid != null && !pplatformid.isEmpty()) {
            try {
                platformId = Integer.valueOf(pplatformid);
            } catch (Exception e) {
                //ignore
            }
        }
    }

    /**
     * Parses ro.boot.platform_id and returns it, or -1 when it is empty or not numeric; unlike
     * readPlatformIdProperty it does not write the cache.
     */
    public static int parseBootPlatformId() {
        // get platform id from boot prop
        String platform_id = SystemProperties.get("ro.boot.platform_id");
        if (platform_id != null && !platform_id.isEmpty()) {
            try {
                return Integer.valueOf(platform_id);
            } catch (Exception e) {
                //ignore
            }
        }

        return -1;
    }
}

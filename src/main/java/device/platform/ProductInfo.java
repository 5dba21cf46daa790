/*
 * Identifies the product family, region and device category from build properties. A static
 * initializer runs once when the class loads: it matches the lowercased Build.PRODUCT against
 * codenames to set product and applies parseRegion, with a few _hk codenames forcing the HK
 * region. The getters then return these fixed values. Category and TV checks reread
 * ro.build.characteristics and related properties on every call, and PlatformInfo combines all of
 * these to choose platform ids and address sources.
 */
package device.platform;

import android.os.Build;
import android.os.SystemProperties;

import java.util.Locale;

public abstract class ProductInfo {

    /**
     * Product codes are plain ints compared by value; their declaration order does not follow
     * their numbers, so M3 is 0 and TV is 1.
     */
    public final static int TV_PRODUCT = 1;                         /* braveheart */
    public final static int M3_PRODUCT = 0;  /* augustrush - M3 product_code */
    public final static int M6_PRODUCT = 2;                  /* casablanca - M6 product_code */
    public final static int M8_PRODUCT = 3;  /* dredd - M8 product_code */
    public final static int M7_PRODUCT = 5;                         /* forrestgump */

    public final static int TV2_PRODUCT = 4;                  /* entrapment */
    public final static int M10_PRODUCT = 9;                        /* jurassicpark - M10 product_code */
    public final static int M11_PRODUCT = 10;	            /* kungfupanda - M11 product_code */
    public final static int P1_PRODUCT = 11;                        /* leon - P1 product_code */
    public final static int MISSIONIMPOSSIBLE_PRODUCT = 12;     /* missionimpossible */
    public final static int NATIONALTREASURE_PRODUCT = 14;      /* nationaltreasure */
    public final static int QUEENCHRISTINA_PRODUCT = 15;        /* queenchristina */
    public final static int PULPFICTION_PRODUCT = 13;           /* pulpfiction */
    public final static int RAINMAN_PRODUCT = 16;               /* rainman */
    public final static int SEVENPOUNDS_PRODUCT = 17;           /* sevenpounds */
    public final static int TV2_XP_PRODUCT = 6;                 /* headon, hancock */
    public final static int TV3_PRODUCT = 7;     /* gladiator */
    public final static int TV3_NEW_PRODUCT = 8;              /* inception*/
    public final static int MATRIX_PRODUCT = 18;
    public final static int ZODIAC_PRODUCT = 19;
    public final static int ME2_PRODUCT = 20;
    public final static int MAGNOLIA_PRODUCT = 21;
    public final static int PACIFICRIM_PRODUCT = 22;
    public final static int TRANSFORMERS_PRODUCT = 23;
    public final static int XMEN_PRODUCT = 24;
    //bennet, vforvendetta
    public final static int VFORVENDETTA_PRODUCT = 25;
    public final static int DANGAL_PRODUCT = 26;
    public final static int WATERLOOBRIDGE_PRODUCT = 27;
    //dolphin-zorro
    public final static int ZORROR_PRODUCT = 28;
    public final static int CONAN_PRODUCT = 29;
    public final static int BATMAN_PRODUCT = 30;
    public final static int VFORVENDETTAS_PRODUCT = 31;
    public final static int DORAEMON_PRODUCT = 32;
    public final static int JOBS_PRODUCT = 33;
    public final static int FRANKY_PRODUCT = 34;
    public final static int GOBLIN_PRODUCT = 35;
    public final static int KINGARTHUR_PRODUCT = 36;
    //alita
    public final static int ALITAL_PRODUCT = 37;

    public final static int FURYROAD_PRODUCT = 38;

    /**
     * Category codes returned by getProductCategory, which never returns UNKNOWN.
     */
    public final static int PRODUCT_CATEGORY_UNKNOWN = -1;
    public final static int PRODUCT_CATEGORY_MITV = 1;
    public final static int PRODUCT_CATEGORY_MIBOX = 2;
    public final static int PRODUCT_CATEGORY_MITVBOX = 3;
    public final static int PRODUCT_CATEGORY_MIPROJECTOR = 4;

    /**
     * Region codes produced by parseRegion; SUBCODE_CN is 0, the same as the default value of
     * region.
     */
    public final static int SUBCODE_CN = 0;
    public final static int SUBCODE_HK = 1;
    public final static int SUBCODE_TW = 2;
    public final static int SUBCODE_SG = 3;
    public final static int SUBCODE_MY = 4;
    public final static int SUBCODE_IN = 5;
    public final static int SUBCODE_PH = 6;
    public final static int SUBCODE_ID = 7;

    /**
     * Stays -1 when Build.PRODUCT is null or matches none of the codenames below.
     */
    public static int product = -1;
    /**
     * Stays 0, that is SUBCODE_CN, when Build.PRODUCT is null, because parseRegion is only called
     * inside the null check.
     */
    public static int region;
    static {
        String cn = Build.PRODUCT;
        if (cn != null) {
            // Matching uses contains on the lowercased name, so more specific names must be tested
            // first: dredd_hk before dredd, and vforvendettas before vforvendetta, which would
            // otherwise also match it.
            cn = cn.toLowerCase(Locale.getDefault());
            region = parseRegion();
            if (cn.contains("augustrush"))
                product = M3_PRODUCT;
            else if (cn.contains("braveheart"))
                product = TV_PRODUCT;
            else if (cn.contains("casablanca"))
                product = M6_PRODUCT;
            else if (cn.contains("dredd_hk")) {
                product = M8_PRODUCT;
                // The _hk codename overrides whatever ro.mitv.region supplied.
                region = SUBCODE_HK;
            } else if (cn.contains("dredd"))
                product = M8_PRODUCT;
            else if (cn.contains("entrapment_hk")) {
                product = TV2_PRODUCT;
                region = SUBCODE_HK;
            } else if (cn.contains("entrapment"))
                product = TV2_PRODUCT;
            else if (cn.contains("forrestgump_hk")) {
                product = M7_PRODUCT;
                region = SUBCODE_HK;
            } else if (cn.contains("forrestgump"))
                product = M7_PRODUCT;
            else if (cn.contains("headon") ||
                    cn.contains("hancock"))
                product = TV2_XP_PRODUCT;
            else if (cn.contains("gladiator_hk")) {
                product = TV3_PRODUCT;
                region = SUBCODE_HK;
            } else if (cn.contains("gladiator"))
                product = TV3_PRODUCT;
            else if (cn.contains("inception"))
                product = TV3_NEW_PRODUCT;
            else if (cn.contains("jurassicpark"))
                product = M10_PRODUCT;
            else if (cn.contains("kungfupanda"))
                product = M11_PRODUCT;
            else if (cn.contains("leon"))
                product = P1_PRODUCT;
            else if (cn.contains("missionimpossible"))
                product = MISSIONIMPOSSIBLE_PRODUCT;
            else if (cn.contains("pulpfiction"))
                product = PULPFICTION_PRODUCT;
            else if (cn.contains("nationaltreasure"))
                product = NATIONALTREASURE_PRODUCT;
            else if (cn.contains("queenchristina"))
                product = QUEENCHRISTINA_PRODUCT;
            else if (cn.contains("rainman"))
                product = RAINMAN_PRODUCT;
            else if (cn.contains("sevenpounds"))
                product = SEVENPOUNDS_PRODUCT;
            else if (cn.contains("matrix"))
                product = MATRIX_PRODUCT;
            else if (cn.contains("zodiac"))
                product = ZODIAC_PRODUCT;
            else if (cn.contains("me2"))
                product = ME2_PRODUCT;
            else if (cn.contains("magnolia"))
                product = MAGNOLIA_PRODUCT;
            else if (cn.contains("pacificrim"))
                product = PACIFICRIM_PRODUCT;
            else if (cn.contains("transformers"))
                product = TRANSFORMERS_PRODUCT;
            else if (cn.contains("xmen"))
                product = XMEN_PRODUCT;
            else if(cn.contains("vforvendettas"))
                product = VFORVENDETTAS_PRODUCT;
            else if (cn.contains("bennet") || cn.contains("vforvendetta"))
                product = VFORVENDETTA_PRODUCT;
            else if (cn.contains("dangal"))
                product = DANGAL_PRODUCT;
            else if (cn.contains("waterloobridge"))
                product = WATERLOOBRIDGE_PRODUCT;
            else if (cn.contains("dolphin-zorro"))
                product = ZORROR_PRODUCT;
            else if (cn.contains("conan"))
                product = CONAN_PRODUCT;
            else if (cn.contains("batman"))
                product = BATMAN_PRODUCT;
            else if (cn.contains("doraemon"))
                product = DORAEMON_PRODUCT;
            else if (cn.contains("jobs"))
                product = JOBS_PRODUCT;
            else if (cn.contains("franky"))
                product = FRANKY_PRODUCT;
            else if (cn.contains("goblin"))
                product = GOBLIN_PRODUCT;
            else if(cn.contains("kingarthur"))
                product = KINGARTHUR_PRODUCT;
            else if(cn.contains("alita"))
                product = ALITAL_PRODUCT;
            else if (cn.contains("furyroad"))
                product = FURYROAD_PRODUCT;
        }
    }

    public static int getProduct() {
        return product;
    }

    /**
     * Builds that are not pure TV always get MIBOX. A pure TV build gets MITV below SDK 21 or when
     * Build.PRODUCT is exactly "gladiator", a case-sensitive test unlike the initializer's.
     * Otherwise it gets MIPROJECTOR if the characteristics mention projector, then MITV if
     * ro.boot.mi.panel_buildin is "true", and MITVBOX in all remaining cases.
     */
    public static int getProductCategory() {
        if (isPureTv()) {
            String characteristics = SystemProperties.get("ro.build.characteristics", "none");
            if (android.os.Build.VERSION.SDK_INT < 21 || "gladiator".equals(android.os.Build.PRODUCT)) {
                return PRODUCT_CATEGORY_MITV;
            } else if (characteristics.indexOf("projector") > -1) {
                return PRODUCT_CATEGORY_MIPROJECTOR;
            } else if (SystemProperties.get("ro.boot.mi.panel_buildin","false").equals("true")) {
                return PRODUCT_CATEGORY_MITV;
            } else {
                return PRODUCT_CATEGORY_MITVBOX;
            }
        } else {
            return PRODUCT_CATEGORY_MIBOX;
        }
    }

    /**
     * Folds MISSIONIMPOSSIBLE (12) and PULPFICTION (13) into TV3_NEW (8) so callers treat them as
     * that family; getProduct still returns the raw code.
     */
    public static int getMappedProduct() {
        int mProduct = getProduct();
        if (mProduct == MISSIONIMPOSSIBLE_PRODUCT || mProduct == PULPFICTION_PRODUCT) mProduct = TV3_NEW_PRODUCT;
        return mProduct;
    }

    public static int getRegion() {
        return region;
    }

    /**
     * getProductCategory returns one of these three categories exactly when isPureTv holds, so
     * this returns the same result as isPureTv.
     */
    public static boolean isTvFamily() {
        int type = getProductCategory();
        return
            type == ProductInfo.PRODUCT_CATEGORY_MITV ||
            type == ProductInfo.PRODUCT_CATEGORY_MITVBOX ||
            type == ProductInfo.PRODUCT_CATEGORY_MIPROJECTOR;
    }

    /**
     * True when ro.build.characteristics contains "tv" but neither "stb" nor "mbx": "tv" gives
     * true, "tv,mbx" gives false, and the default "none" gives false. Because these are substring
     * checks, any value containing "tv" counts.
     */
    public static boolean isPureTv() {
        String characteristics = SystemProperties.get("ro.build.characteristics", "none");
        boolean contains = characteristics.indexOf("stb") > -1 || characteristics.indexOf("mbx") > -1;
        return  characteristics.indexOf("tv") > -1 && !contains;
    }

    /**
     * Maps ro.mitv.region, ignoring case, to a region code; any other value, including an empty
     * one, gives SUBCODE_CN.
     */
    public static int parseRegion() {
        String str = SystemProperties.get("ro.mitv.region");
        if (str != null) {
            str = str.toLowerCase();
            if (str.equals("tw")) return SUBCODE_TW;
            if (str.equals("hk")) return SUBCODE_HK;
            if (str.equals("sg")) return SUBCODE_SG;
            if (str.equals("my")) return SUBCODE_MY;
            if (str.equals("in")) return SUBCODE_IN;
            if (str.equals("ph")) return SUBCODE_PH;
            if (str.equals("id")) return SUBCODE_ID;
        }
        return SUBCODE_CN;
    }
}

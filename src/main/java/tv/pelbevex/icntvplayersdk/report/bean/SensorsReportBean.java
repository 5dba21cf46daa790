/*
 * Holds the fields of one playback report: content and program-set strings, play type, extension
 * text, a play id with its length and progress-bar times, and a nested CommonReportBean for app
 * and device identity. Every string field starts as "" and playLengths starts as 0, so an unfilled
 * report carries empty values rather than null. Most fields are public and can be written directly
 * as well as through their setters. playId, playLengths, the two progress-bar times and the inner
 * userid are private and change only through setters. The two toString methods build a readable
 * dump, and the outer one embeds the inner one.
 */
package tv.pelbevex.icntvplayersdk.report.bean;

public class SensorsReportBean {
    /**
     * Defaults are "", but the setters store whatever they are given, including null, which
     * toString would then print as "null".
     */
    public String cpID = "";
    public String cpName = "";
    public String programSetID = "";
    public String programSetName = "";
    public String firstLevelProgramType = "";
    public String secondLevelProgramType = "";
    public String playType = "";
    public String extend = "";

    /**
     * These four private fields can only be reached through their accessors, and none of them
     * appears in toString, so a logged report does not show them.
     */
    private String playId = "";
    private long playLengths = 0;
    private String fromProgressBarTime = "";
    private String toProgressBarTime = "";
    /**
     * lbId and lbName are public and have accessors, but like the private play fields they are
     * left out of toString.
     */
    public String lbId = "";
    public String lbName = "";

    public CommonReportBean getCommonReportBean() {
        return commonReportBean;
    }

    /**
     * Replaces the instance created at construction; passing null makes getCommonReportBean return
     * null and makes toString print "commonReportBean=null".
     */
    public void setCommonReportBean(CommonReportBean commonReportBean) {
        this.commonReportBean = commonReportBean;
    }

    /**
     * Set when the object is built, although it is declared below its accessors.
     */
    public CommonReportBean commonReportBean = new CommonReportBean();

    public String getCpID() {
        return cpID;
    }

    public String getCpName() {
        return cpName;
    }

    public String getFirstLevelProgramType() {
        return firstLevelProgramType;
    }

    public String getFromProgressBarTime() {
        return fromProgressBarTime;
    }

    public String getPlayId() {
        return playId;
    }

    public long getPlayLengths() {
        return playLengths;
    }

    public String getPlayType() {
        return playType;
    }

    public String getProgramSetID() {
        return programSetID;
    }

    public String getProgramSetName() {
        return programSetName;
    }

    public String getSecondLevelProgramType() {
        return secondLevelProgramType;
    }

    public String getToProgressBarTime() {
        return toProgressBarTime;
    }

    public void setCpID(String cpID) {
        this.cpID = cpID;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public void setFirstLevelProgramType(String firstLevelProgramType) {
        this.firstLevelProgramType = firstLevelProgramType;
    }

    public void setFromProgressBarTime(String fromProgressBarTime) {
        this.fromProgressBarTime = fromProgressBarTime;
    }


    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public void setPlayLengths(long playLengths) {
        this.playLengths = playLengths;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public void setProgramSetID(String programSetID) {
        this.programSetID = programSetID;
    }

    public void setProgramSetName(String programSetName) {
        this.programSetName = programSetName;
    }

    public void setSecondLevelProgramType(String secondLevelProgramType) {
        this.secondLevelProgramType = secondLevelProgramType;
    }

    public void setToProgressBarTime(String toProgressBarTime) {
        this.toProgressBarTime = toProgressBarTime;
    }

    public String getLbId() {
        return lbId;
    }

    public void setLbId(String lbId) {
        this.lbId = lbId;
    }

    public String getLbName() {
        return lbName;
    }

    public void setLbName(String lbName) {
        this.lbName = lbName;
    }

    /**
     * Non-static inner class: each instance is bound to an enclosing SensorsReportBean, so code
     * outside must create one as outer.new CommonReportBean(). The field initializer above builds
     * one that is tied to this outer object.
     */
    public class CommonReportBean {
        public String appKey = "";
        public String channelCode = "";
        public String uuid = "";
        private String userid = "";
        public String appVersion = "";
        public String macAddress = "";//设备号

        public String getAppKey() {
            return appKey;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public String getChannelCode() {
            return channelCode;
        }

        public String getMacAddress() {
            return macAddress;
        }

        public String getUserId() {
            return userid;
        }

        public String getUuid() {
            return uuid;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setChannelCode(String channelCode) {
            this.channelCode = channelCode;
        }

        public void setMacAddress(String macAddress) {
            this.macAddress = macAddress;
        }

        public void setUserId(String userid) {
            this.userid = userid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        @Override
        public String toString() {
            // Prints all six fields, including the private userid.
            return "CommonReportBean{" +
                    " appKey='" + appKey + '\'' +
                    ", channelCode='" + channelCode + '\'' +
                    ", uuid='" + uuid + '\'' +
                    ", userid='" + userid + '\'' +
                    ", appVersion='" + appVersion + '\'' +
                    ", macAddress='" + macAddress + "}";
        }
    }

    @Override
    public String toString() {
        // Lists the public content and play-type fields, extend, and the nested bean through its
        // own toString; playId, playLengths, the progress-bar times, lbId and lbName are omitted.
        return "SensorsReportBean{" +
                "cpID='" + cpID + '\'' +
                ", cpName='" + cpName + '\'' +
                ", programSetID='" + programSetID + '\'' +
                ", programSetName='" + programSetName + '\'' +
                ", firstLevelProgramType='" + firstLevelProgramType + '\'' +
                ", secondLevelProgramType='" + secondLevelProgramType + '\'' +
                ", playType='" + playType + '\'' +
                ", extend=" + extend + '\'' +
                ", commonReportBean=" + commonReportBean +
                '}';
    }
}

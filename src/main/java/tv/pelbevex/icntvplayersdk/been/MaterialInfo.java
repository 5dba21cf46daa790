package tv.pelbevex.icntvplayersdk.been;

/**
 * One ad material ("materials" entry of an ad space) as JsonParseUtils.parseAdInfo fills it:
 * id, type (video, image or text), name, file fields for video and image, font fields for text,
 * and the click event. The ad managers set m_localCached to 1 when the file comes from the local
 * ad cache and rewrite m_filePath to the playable address. Ints missing from the JSON stay 0.
 */
public class MaterialInfo {
    public String m_id;
    public String m_type;
    public String m_name;
    public String m_fileName;
    public int m_fileSize;
    public String m_filePath;
    public int m_playTime;
    public String m_fontContent;
    public String m_fontColor;
    public int m_fontSize;
    public String m_fontStyle;
    public String m_eventType;
    public String m_eventContent;
    public int m_localCached;

    public MaterialInfo() {
    }
}

package tv.pelbevex.icntvplayersdk.been;

import java.util.List;

/**
 * One ad of an ad space: ad id (aid), creative id (mid), position (pos, percent for middle ads),
 * the ext string ("k:v|k:v" for float and flip ads) and its materials.
 */
public class PlayerAdInfo {
    public String m_aid;
    public String m_mid;
    public String m_pos;
    public String m_ext;
    public List<MaterialInfo> m_material;

    public PlayerAdInfo() {
    }
}

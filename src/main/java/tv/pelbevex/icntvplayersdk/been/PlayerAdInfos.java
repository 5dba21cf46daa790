package tv.pelbevex.icntvplayersdk.been;

import java.util.List;

/**
 * All ads of one ad space type (before, middle, after, float, pause, before_live ...).
 */
public class PlayerAdInfos {
    public String m_type;
    public List<PlayerAdInfo> m_info;

    public PlayerAdInfos() {
    }
}

package site.obvoro.common.admin.entity;

/**
 * The states of a system announcement (t_announcement.State_): waiting to be published,
 * published, revoked (it may be published again) and voided (it may not).
 */
public enum AnnouncementState {
    待发布(0), 已发布(1), 已撤销(2), 已作废(3);

    private final int key;

    AnnouncementState(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    /** The state of the key (State_); a key of no state is refused. */
    public static AnnouncementState valueOf(int key) {
        for (AnnouncementState state : values()) {
            if (state.getKey() == key)
                return state;
        }
        throw new IllegalArgumentException(String.format("announcement state %d", key));
    }
}

/*
 * Holds one card's values, which are fixed at construction and only read back through the getters.
 */
package cards;

/**
 * One card of the launcher list: a title, a description and the activity that a tap starts.
 */
public class CardItem {
    private final String title;
    private final String description;
    /**
     * Class<?> accepts any class; nothing here checks that it is an Activity.
     */
    private final Class<?> activityClass;

    // extra is empty in every card and nothing shows it, so it is not kept.
    public CardItem(String title, String description, String extra, Class<?> activityClass) {
        this.title = title;
        this.description = description;
        this.activityClass = activityClass;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }
}

/*
 * Exposure event builder that reuses the click builder's setters under type show.
 */
package app.event;

/**
 * 曝光事件 (type "show") of one element on one page; the same fields as a click.
 */
public class ShowEventBuilder extends StatEventBuilder {
    public ShowEventBuilder() {
        super("show");
    }
}

/*
 * Click event builder whose four setters record the element and page, each by code and name. The
 * protected constructor lets subclasses such as the show builder change the type.
 */
package app.event;

/**
 * 点击事件 (type "click") of one element on one page.
 */
public class StatEventBuilder extends EventBuilder {
    public StatEventBuilder() {
        this("click");
    }

    protected StatEventBuilder(String type) {
        super(type);
    }

    /**
     * Setters return StatEventBuilder, so a chain started on a subclass loses the subclass type.
     */
    public StatEventBuilder setElementCode(String elementCode) {
        put("elementCode", elementCode);
        return this;
    }

    public StatEventBuilder setElementName(String elementName) {
        put("elementName", elementName);
        return this;
    }

    public StatEventBuilder setPageCode(String pageCode) {
        put("pageCode", pageCode);
        return this;
    }

    public StatEventBuilder setPageName(String pageName) {
        put("pageName", pageName);
        return this;
    }
}

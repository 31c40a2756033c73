/*
 * Builds a plugin_install event by storing each field with put through chained setters; send then
 * hands it to report. Fields must be set before send, and the class adds no checks of its own.
 */
package report;

import app.event.EventBuilder;

/**
 * Reports the outcome of one plugin install: code 0 on success, the error code otherwise.
 */
public class PluginInstallEvent extends EventBuilder {
    public PluginInstallEvent() {
        // Every instance reports under this event name.
        super("plugin_install");
    }

    public PluginInstallEvent setPluginName(String pluginName) {
        put("pluginName", pluginName);
        return this;
    }

    public PluginInstallEvent setCode(int code) {
        put("code", code);
        return this;
    }

    public PluginInstallEvent setMessage(String message) {
        put("message", message);
        return this;
    }

    public PluginInstallEvent setEsPackage(String esPackage) {
        put("esPackage", esPackage);
        return this;
    }

    public void send() {
        report();
    }
}

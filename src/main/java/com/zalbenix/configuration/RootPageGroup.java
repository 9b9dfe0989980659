/*
 * The top page group, which also remembers the page added under the key "PLUGINS_PAGE". If that
 * key is added twice, the later page is remembered, and both stay listed.
 */
package com.zalbenix.configuration;

public class RootPageGroup extends com.zalbenix.configuration.PageGroup
{

    ConfigurationPage pluginsPage;

    public RootPageGroup() {
        super();
    }

    public void addPage(java.lang.String pageKey, com.zalbenix.configuration.ConfigurationPage page) {
        if ("PLUGINS_PAGE".equals(pageKey)) {
            pluginsPage = page;
        }
        super.addPage( pageKey, page);
    }

    public ConfigurationPage getPluginsPage() {
        return pluginsPage;
    }

}

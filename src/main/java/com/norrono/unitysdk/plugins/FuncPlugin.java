/*
 * A plugin with no fields, whose initialize and setId do nothing.
 */
package com.norrono.unitysdk.plugins;

import com.norrono.unitysdk.base.IPlugin;

public class FuncPlugin implements IPlugin {
    @Override
    public void initialize() {
    }

    @Override
    public void setId(String id) {
    }
}

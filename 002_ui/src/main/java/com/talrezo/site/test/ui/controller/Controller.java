/*
 * Contract for a controller that exposes the Swing container it drives.
 */
package com.talrezo.site.test.ui.controller;

import java.awt.Container;

public interface Controller {

    public Container getView();
}

/*
 * Contract that AppComponent implements; adds no members beyond ComponentBase.
 */
package app.component;

import app.core.main.component.base.ComponentBase;

public interface AppComponentContract extends ComponentBase {
}

// Stand-in for the uni-app SDK (not served by any registry here): a component that holds others.
package io.dcloud.feature.uniapp.ui.component;

public class AbsVContainer {
}

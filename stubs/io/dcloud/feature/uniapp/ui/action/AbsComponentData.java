// Stand-in for the uni-app SDK (not served by any registry here): a component's node data.
package io.dcloud.feature.uniapp.ui.action;

public class AbsComponentData {
}

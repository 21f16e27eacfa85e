// Stand-in for the Udesk chat SDK (cn.udesk), written for this build:
// the app's callback for a message an agent sent.
package cn.udesk.callback;

import cn.udesk.model.MsgNotice;

public interface IUdeskNewMessage {

    void onNewMessage(MsgNotice notice);
}

/*
 * Decides what a back press does in the owner's main web view: either ask to exit or step back
 * through history. From the page's current entry it may skip a run of earlier entries that match
 * the owner's restricted paths or the current file name. Only the owner's web view, restricted
 * path list and confirmExit are used.
 */
package app.ui.animation;

import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;

import c.i.a.a.b.net.NetworkUtils;

public class BackNavigator implements Runnable {
    public final WebViewActivity owner;

    public BackNavigator(WebViewActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.webView.canGoBack()) {
            WebBackForwardList list = owner.webView.copyBackForwardList();
            // A two-entry history of the main site root (with a trailing slash) then the main page
            // means the user is on the landing page, so back asks to exit instead.
            if (list != null && list.getSize() == 2 &&
                    (NetworkUtils.getMainSite(owner) + "/").equals(list.getItemAtIndex(0).getOriginalUrl())
                    && NetworkUtils.getMainPageUrl(owner).equals(list.getItemAtIndex(1).getOriginalUrl())
            ) {
                owner.confirmExit();
            } else if (list.getCurrentIndex() - 1 > 0) {
                WebHistoryItem item = list.getItemAtIndex(list.getCurrentIndex());
                int lastScreen = 0;
                boolean isLastScreenCheck = false;
                for (String data : owner.restrictedPaths) {
                    if (item.getUrl().lastIndexOf(data) > -1) {
                        isLastScreenCheck = true;
                    }
                }
                if (isLastScreenCheck) {
                    String fileName = "undefineUrl";
                    // The file name is the last path segment before any query, e.g. a URL ending
                    // in /a/detail.html?id=3 gives detail.html.
                    String[] splitUrl = item.getUrl().split("\\?");
                    if (splitUrl != null && splitUrl.length > 0) {
                        String[] splitCurrentUrl = splitUrl[0].split("/");
                        if (splitCurrentUrl != null && splitCurrentUrl.length > 0) {
                            fileName = splitCurrentUrl[splitCurrentUrl.length - 1];
                        }
                    }

                    WebBackForwardList subList = owner.webView.copyBackForwardList();
                    int previousIndex = subList.getCurrentIndex() - 1;
                    // the current page counts as the first screen to leave
                    lastScreen = 1;
                    boolean matched = false;
                    // Walks backwards while each entry holds a restricted path or the file name,
                    // adding one step per match and stopping at the first miss. Example: history
                    // list, detail, detail?p=2 at index 2 with "detail" restricted: index 1
                    // matches, index 0 does not, so lastScreen is 2 and two goBack calls land on
                    // list.
                    for (int i = previousIndex; i >= 0; i--) {
                        matched = false;
                        WebHistoryItem historyItem = subList.getItemAtIndex(i);
                        for (String data : owner.restrictedPaths) {
                            if (historyItem.getUrl().indexOf(data) > -1 ||
                                    historyItem.getUrl().indexOf(fileName) > -1) {
                                lastScreen += 1;
                                matched = true;
                                break;
                            }
                        }

                        if (!matched) {
                            break;
                        }


                    }
                }



                // lastScreen stays 0 when the current URL matched no restricted path, which gives
                // one plain goBack.
                if (lastScreen > 0) {
                    for (int i = 0; i < lastScreen; ++i) {
                        owner.webView.goBack();
                    }

                    if (lastScreen > 1) {
                        owner.webView.clearCache(true);
                    }
                } else {
                    owner.webView.goBack();
                }

            } else {
                owner.webView.goBack();
            }

        } else {
            owner.confirmExit();
        }
    }
}

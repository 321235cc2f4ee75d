// Stand-in for the com.ms Banner's com.ms.banner.listener.OnBannerClickListener (no registry
// serves the library): the page list and the position of the page tapped.
package com.ms.banner.listener;

import java.util.List;

public interface OnBannerClickListener {
    void onBannerClick(List<Object> datas, int position);
}

package com.lordedex.massiv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.WebviewBinding
import app.util.AppLogger

class WebViewFragment : BaseFragment3() {
  private var url: String? = null
  private var title: String? = null
  private var headers: Map<String, String>? = null
  private lateinit var binding: WebviewBinding
  private var useCache = false
  override fun setActionBarTitle(title: String?) {
    this.title = title
  }

  fun setUseCache(useCache: Boolean) {
    this.useCache = useCache
  }

  fun setUrl(url: String?) {
    this.url = url
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    binding = WebviewBinding.inflate(inflater, container, false)
    return binding.getRoot()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val title = this.title
    if (title != null) {
      super.setActionBarTitle(title)
    }
    val url = this.url
    if (url != null) {
      AppLogger.logTagged("WebviewFragment", "" + url)
      binding.webview.loadUrlWithHeaders(url, headers, this, useCache)
    }
  }

  companion object {
    @JvmField
    val TAG: String = WebViewFragment::class.java.simpleName
  }

  val viewCache: MutableMap<Int, View> = LinkedHashMap()
  fun clearViewCache() {
    viewCache.clear()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    clearViewCache()
  }
}

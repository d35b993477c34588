/*
 * Gives get and set access to a NewsDetail instance's news property through a Kotlin property
 * reference bound to that instance, casting the receiver back to NewsDetail on each call.
 */
package nl.eltatro.core.controller.more.news

import kotlin.jvm.internal.MutablePropertyReference0Impl
import nl.eltatro.core.model.News

// Bound reference to NewsDetail.news, used for the lateinit initialization check.
internal class NewsDetailNewsProperty(detail: NewsDetail) :
    MutablePropertyReference0Impl(
        detail,
        NewsDetail::class.java,
        "news",
        "getNews()Lnl/eltatro/core/model/News;",
        0
    ) {
    override fun get(): News {
        return (receiver as NewsDetail).news
    }

    override fun set(value: kotlin.Any?) {
        (receiver as NewsDetail).news = value as News;
    }
}

package useragent

/**
 * 웹뷰 user agent 뒤에 앱 버전을 붙여, 웹이 앱에서 온 접속을 알아보게 한다.
 */
object UserAgentBuilder {
    @JvmStatic
    fun build(userAgent: String?, version: String?): String = "$userAgent zenrarenApp/$version"
}

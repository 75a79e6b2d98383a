// Stand-in for MaterialShowcaseView (uk.co.deanwild:materialshowcaseview, not on Maven Central):
// see MaterialShowcaseView.kt.
package uk.co.deanwild.materialshowcaseview

interface IShowcaseListener {
    fun onShowcaseDisplayed(showcaseView: MaterialShowcaseView?)
    fun onShowcaseDismissed(showcaseView: MaterialShowcaseView?)
}

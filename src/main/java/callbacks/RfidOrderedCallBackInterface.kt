package callbacks

/** What the RFID card screens ask of their activity: the card was ordered, its sheet closed, or support was asked for. */
interface RfidOrderedCallBackInterface {
    fun onRfidOrdered()
    fun onRfidOrderCompleteDismissed()
    fun onContactSupportClicked()
    fun onMemberSupportClicked()
}

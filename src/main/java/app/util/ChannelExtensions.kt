package app.util

import kotlinx.coroutines.channels.SendChannel

// Sends without throwing once the channel is closed (the flow's collector is gone).
fun <E> SendChannel<E>.safeOffer(value: E): Boolean = !isClosedForSend && trySend(value).isSuccess

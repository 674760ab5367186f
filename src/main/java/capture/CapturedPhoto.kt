package capture

/** What the identity photo step reports about a photo it could not take. */
class CapturedPhoto

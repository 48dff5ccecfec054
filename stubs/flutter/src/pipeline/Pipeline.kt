// Stand-ins for CameraX's capture pipeline records: CaptureRequestInfo (a pending capture request) and
// CaptureError (a request that failed, with the failure).
package pipeline

import app.pigeon.ImageCaptureFailure

class CaptureRequestInfo(val requestId: Int)

data class CaptureError(val requestId: Int, val failure: ImageCaptureFailure)

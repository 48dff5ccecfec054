// Stand-ins for CameraX's resolution selection: ResolutionInfo (a resolution filter), Rotation (target rotation)
// and ResolutionSelection (the selector made of them and the preview's surface provider).
package resolution

import cameraplugin.PreviewSurface

class ResolutionInfo

enum class Rotation { DEFAULT, ROTATION_0, ROTATION_90, ROTATION_180, ROTATION_270 }

class ResolutionSelection(val rotation: Rotation, val resolutionFilter: ResolutionInfo?, val surfaceProvider: PreviewSurface?)

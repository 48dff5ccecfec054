package com.yz.kxy.media

import cn.jzvd.JZMediaSystem
import cn.jzvd.Jzvd

/**
 * The video player's engine. No ExoPlayer that is served loads beside the support library, so it
 * hands on to jzvd's own engine over android.media.MediaPlayer.
 */
class JZMediaExo(jzvd: Jzvd) : JZMediaSystem(jzvd)

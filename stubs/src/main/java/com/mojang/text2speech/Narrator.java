// Stand-in for text2speech's Narrator (com.mojang.text2speech): only its logger, which this mod logs to.
package com.mojang.text2speech;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public interface Narrator {
    Logger LOGGER = LogManager.getLogger();
}

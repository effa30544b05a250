/* Stand-in for the cocos2d-x games native libraries (written by the games helper). */

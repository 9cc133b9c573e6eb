%indent%__w_.append("%line%");

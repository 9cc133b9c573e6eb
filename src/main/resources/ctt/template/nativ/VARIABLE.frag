%indent%__w_.append(safeToString(%getter%));

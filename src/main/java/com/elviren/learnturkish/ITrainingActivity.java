package com.elviren.learnturkish;

/**
 * The training room: the chat screen of HChatActivity on a node of its own.
 */
public class ITrainingActivity extends HChatActivity {

    @Override
    protected String roomName() {
        return "Training Room";
    }

    @Override
    protected int roomTitle() {
        return R.string.main_training;
    }
}

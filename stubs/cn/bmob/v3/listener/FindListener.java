package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

import java.util.List;

/**
 * Stand-in for Bmob's query callback; its type argument is the entity class that rows map onto.
 */
public abstract class FindListener<T> {

    public abstract void done(List<T> list, BmobException e);
}

/*
 * Runs the action of the first step in the list that reports itself incomplete.
 */
package com.lordedex.massiv.util;

import android.app.Activity;

import app.util.CarStep;

import com.lordedex.massiv.activity.ActivityMarker;

import java.util.List;

/**
 * Runs the action of the first step that is not complete yet.
 */
class StepRunner {

    private final List<CarStep> steps;
    StepRunner(List<CarStep> steps){
        this.steps = steps;
    }

    /**
     * Steps are checked in list order. Returns true once an action has run, and false when every
     * step is complete or the list is empty.
     */
    boolean runFirstIncompleteStep(Activity activity, ActivityMarker marker) {

        for (CarStep step : steps) {
            if (!((Boolean)step.isComplete().invoke(activity, marker))) {
                step.getAction().invoke(activity);
                return true;
            }
        }
        return false;
    }
}

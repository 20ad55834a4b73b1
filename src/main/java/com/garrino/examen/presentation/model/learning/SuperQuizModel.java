/*
 * Minimal Parcelable model of a super quiz that carries its id, status and current question id
 * between Android components.
 */
package com.garrino.examen.presentation.model.learning;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrino.learning.core.data.common.Status;

public class SuperQuizModel extends EntityModel implements Parcelable {

	private Status status;
	private int currentQuestionId;

	public SuperQuizModel(int id) {
		super(id);
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public int getCurrentQuestionId(){
		return currentQuestionId;
	}

	public void setCurrentQuestionId(int currentQuestionId){
		this.currentQuestionId = currentQuestionId;
	}
	@Override
	public int describeContents() {
		return 0;
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the id, the status ordinal (-1 for null) and the current question id; the parcel
        // constructor reads these three ints back in the same order.
        dest.writeInt(this.getId());
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeInt(this.currentQuestionId);
    }

    private SuperQuizModel(Parcel in) {
        // The id is read first because it has to reach the superclass constructor before anything
        // else runs.
        super(in.readInt());
        int tmpStatus = in.readInt();
        // -1 restores a null status; any other value indexes Status.values(), so it depends on
        // that enum's constant order.
        this.status = tmpStatus == -1 ? null : Status.values()[tmpStatus];
        this.currentQuestionId = in.readInt();
    }

    public static final Parcelable.Creator<SuperQuizModel> CREATOR = new Parcelable.Creator<SuperQuizModel>() {
        @Override
        public SuperQuizModel createFromParcel(Parcel source) {
            return new SuperQuizModel(source);
        }

        @Override
        public SuperQuizModel[] newArray(int size) {
            return new SuperQuizModel[size];
        }
    };
}

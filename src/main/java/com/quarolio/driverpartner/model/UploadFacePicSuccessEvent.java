package com.quarolio.driverpartner.model;

//上传人脸照片成功的通知
public class UploadFacePicSuccessEvent
{
}
